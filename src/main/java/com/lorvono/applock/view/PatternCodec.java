package com.lorvono.applock.view;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

public class PatternCodec {
       /**
    * 编码
    *
    * @param list cell列表
    * @return 字符串
    */
    public static String encode(List<PatternView.Cell> list) {
        // Uses a 3-column grid, so the cell at row 1, column 2 is stored as byte 5.
        return encodeWithStride(list, 3);
    }

    /**
    * 二进制转base64
    *
    * @param bs 二进制数据
    * @return base64字符串
    */
    private static String toBase64(byte[] bs) {
        return Base64.encodeToString(bs, Base64.NO_WRAP);
    }

   /**
    * 字符串缓转cell列表
    *
    * @param encoded 字符串
    * @param stride  尺寸
    * @return cell列表
    */
    public static List<PatternView.Cell> parseCells(String encoded, int stride) {
        return bytesToCells(fromBase64(encoded), stride);
    }

    /**
    * 二进制转cell列表
    *
    * @param bytes  二进制数据
    * @param stride 尺寸
    * @return cell列表
    */
    public static List<PatternView.Cell> bytesToCells(byte[] bytes, int stride) {
        List<PatternView.Cell> cells = new ArrayList();
        for (byte i : bytes) {
            // Reverses cellsToBytes with the same stride: byte 5 with stride 3 gives row 1, column
            // 2.
            cells.add(PatternView.Cell.of(i / stride, i % stride));
        }
        return cells;
    }

    /**
    * base64转二进制
    *
    * @param encoded base64字符串
    * @return 二进制数据
    */
    private static byte[] fromBase64(String encoded) {
        // DEFAULT also accepts line breaks, though toBase64 never writes them (NO_WRAP).
        return Base64.decode(encoded, Base64.DEFAULT);
    }

    /**
    * cell列表转二进制
    *
    * @param cells  cell列表
    * @param stride 尺寸
    * @return 二进制
    */
    public static byte[] cellsToBytes(List<PatternView.Cell> cells, int stride) {
        int size = cells.size();
        byte[] array = new byte[size];
        for (int i = 0; i < size; i++) {
            PatternView.Cell cell = cells.get(i);
            // Row-major index. Decoding must use the same stride, or cells come back on different
            // rows and columns.
            array[i] = (byte) (cell.getRow() * stride + cell.getColumn());
        }
        return array;
    }

   /**
    * 使用指定尺寸编码
    *
    * @param list cell列表
    * @param stride 尺寸
    */
    public static String encodeWithStride(List<PatternView.Cell> list, int stride) {
        return toBase64(cellsToBytes(list, stride));
    }
}
