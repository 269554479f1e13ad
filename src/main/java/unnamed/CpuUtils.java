/*
 * Reads CPU facts from Linux proc and sysfs files: the value on the first /proc/cpuinfo line, the
 * core count from the cpuN directories under /sys/devices/system/cpu, and the highest and lowest
 * per-core frequency limits in MHz. The frequency methods loop over getCpuCoreCount() and read
 * each core's cpufreq file. Only when no core yields a value do they fall back to the "cpu MHz"
 * line of /proc/cpuinfo through readIntAfterPrefix and parseIntAt. Sysfs values are treated as kHz
 * and the fallback is scaled by 1000 to match, so both paths end with the same division by 1000.
 */
package unnamed;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class CpuUtils {
    /**
     * Accepts names made of "cpu" followed only by digits, such as cpu0 or cpu12. Names like
     * cpufreq fail on their first character after the prefix, and a bare "cpu" passes because the
     * digit loop never runs.
     */
    private static final FileFilter cpuDirFilter = 
            new FileFilter() {
                @Override
                public boolean accept(File pathname) 
                {
                    String path = pathname.getName() ;
                        if (path.startsWith("cpu")) {
                        for (int i = 3; i < path.length(); i++) {
                            if (path.charAt(i) < '0' || path.charAt(i) > '9') 
                            return false;
                        }
                        return true;
                    }
                    return false;
                }   
            };
        /**
         * Reads one block of up to 1024 bytes and looks for a line that starts with prefix, then
         * parses the number after it. Returns 0 when no line matches, the read fails or the number
         * cannot be parsed.
         */
        private static int readIntAfterPrefix(String prefix, 
            FileInputStream is)
        {
            byte header[] = new byte[1024];
            try {
                int n;
                if ((n = is.read(header)) > 0) {
                    for (int i = 0; i < n; i++) {
                        // At each line start (index 0 or a newline), i is moved past the newline
                        // and the prefix is compared byte by byte from there.
                        if (header[i] == '\n' || i == 0) {
                            // check if the line starts with "prefix"
                            if (header[i] == '\n') i++;
                            int j;
                            for (j = i; j < n; j++) {
                                if (header[j] != prefix.charAt(j - i))
                                break;
                                else if (j - i == prefix.length() - 1) 
                                return parseIntAt(header, j);
                            }
                        }
                    }
                }
            } catch (IOException ex) { } 
            catch (NumberFormatException ex)
            {
                //cannot parse integer, just return 0
            }
            return 0;
        }
        /**
         * Skips non-digit bytes from start until it meets a digit or a newline, then takes the run
         * of digits. For "cpu MHz : 1995.000" it stops at the dot and returns 1995; reaching a
         * newline first gives 0.
         */
        private static int parseIntAt(byte[] arr, int start) 
        {
            int i;
            
            for (i = start; i < arr.length; i++) {
            if (arr[i] == '\n') break;
                if (arr[i] >= '0' && arr[i] <= '9') {
                    int j;
                    for(j = i + 1; j < arr.length; j++) {
                        if (arr[j] < '0' || arr[j] > '9') break;
                    }
                    // Uses the deprecated String(byte[], hibyte, offset, count) constructor; with
                    // hibyte 0, each byte becomes one char.
                    return Integer.parseInt(new String(arr, 0, i, j - i));
                }
            }
            return 0;
        }
        public static String readCpuInfoField(){
            String result = null;
            FileReader fstream;
            try {
                fstream = new FileReader("/proc/cpuinfo");
                BufferedReader in = new BufferedReader(fstream);
                String line=in.readLine();
                // Splits at the first colon followed by whitespace and keeps the text after it.
                String[] info= line.split(":\\s+", 2);
                for(int i=0;i<info.length;i++){}
                result=info[1];
                }
                catch (FileNotFoundException e) {
                e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            return result;
        }
        /**
         * Returns how many cores this processor has; 1 on Gingerbread and older, -1 if the count cannot be read.
         */
        public static int getCpuCoreCount() {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                return 1;
                }
                else {
                try {
                    File dir = new File("/sys/devices/system/cpu/");
                    // listFiles returns null when the directory cannot be read, and files.length
                    // then throws the NullPointerException caught below.
                    File[] files = dir.listFiles(cpuDirFilter);
                    return files.length;
                }
                catch(SecurityException e){
                return -1;
                } 
                catch(NullPointerException e) {
                return -1;
                }
            }
    }

    public static int getMaxCpuFreq() 
    {
        int result = 0;
            try
            {
            // Core indexes are taken to run from 0 to the count minus one. getCpuCoreCount is
            // called again on each pass, and a count of -1 skips the loop.
            for(int i=0;i<getCpuCoreCount();i++)
                    {
                String path = "/sys/devices/system/cpu/cpu"+i+"/cpufreq/cpuinfo_max_freq";
                File file = new File(path);
                if(file.exists()){
                byte[] buf = new byte[128];
                FileInputStream is = new FileInputStream(file);
                    try
                    {
                    // read in data
                    is.read(buf);
                    
                    // count the leading digits
                    int end;
                    // Counts the leading digits so a trailing newline is dropped: "1804800\n"
                    // parses to 1804800, which ends as 1804 MHz.
                    for (end = 0; buf[end] >= '0' && buf[end] <= '9' && end < buf.length; end++) {}
                    Integer temp = Integer.parseInt(new String(buf, 0, end));
                    if (temp > result)
                    result = temp;
                } 
                catch (NumberFormatException ex)
                { 
                ex.printStackTrace();
                }
                    finally
                    {
                      is.close();
                }
                }
            }
            // Reached only when no core file gave a value: a "cpu MHz" line of 1995 becomes
            // 1995000 here and 1995 after the final division.
            if (result == 0)
            {
                FileInputStream is = new FileInputStream("/proc/cpuinfo");
                try
                {
                    int freq = 1000 * readIntAfterPrefix("cpu MHz", is);
                    if (freq > result)
                    {
                        result = freq;
                    }
                } 
                finally 
                {
                    is.close();
                }
            }
            }
            catch(IOException e)
            {
                // An IOException from any file ends both the core loop and the fallback; whatever
                // value was gathered so far is still returned.
                e.printStackTrace();                                
            }
             // return result in MHz
            return (result / 1000);
    }

    /**
     * Same as getMaxCpuFreq but reads cpuinfo_min_freq. Across cores the smallest value found is
     * kept, and the fallback is the same "cpu MHz" line.
     */
    public static int getMinCpuFreq() 
    {
        int result = 0;
            try
            {
            for(int i=0;i<getCpuCoreCount();i++)
                    {
                String path = "/sys/devices/system/cpu/cpu"+i+"/cpufreq/cpuinfo_min_freq";
                File file = new File(path);
                if(file.exists()){
                byte[] buf = new byte[128];
                FileInputStream is = new FileInputStream(file);
                    try
                    {
                    // read in data
                    is.read(buf);

                    // count the leading digits
                    int end;
                    for (end = 0; buf[end] >= '0' && buf[end] <= '9' && end < buf.length; end++) {}
                    Integer temp = Integer.parseInt(new String(buf, 0, end));
                    // result == 0 means no value yet, so the first core's value is taken and
                    // smaller ones replace it: cores at 300000 and 600000 give 300 MHz.
                    if (result == 0 || temp < result)
                    result = temp;
                } 
                catch (NumberFormatException ex)
                { 
                ex.printStackTrace();
                }
                    finally
                    {
                      is.close();
                }
                }
            }
                //if none of the above works, try another way
                if (result == 0)
                {
                    FileInputStream is = new FileInputStream("/proc/cpuinfo");
                    try
                    {
                        int freq = 1000 * readIntAfterPrefix("cpu MHz", is);
                        // result is still 0 here, so any positive fallback value is taken.
                        if (freq > result)
                        {
                            result = freq;
                        }
                    } 
                    finally 
                    {
                        is.close();
                    }
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();                                
            }
             // return result in MHz
            return (result / 1000);
    }
}
