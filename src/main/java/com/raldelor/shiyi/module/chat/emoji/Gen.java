/*
 * Prints one INSERT statement per id from 0 to 299 for the emoji table to standard error, each row
 * with the same name text and a file name zero-padded to three digits.
 */
package com.raldelor.shiyi.module.chat.emoji;

/**
 * 生成emoji图标数据库sql文件
 */
public class Gen {

    public static void main(String[] args) {
        main("");
    }

    public static void main(String args) {
        for (int _id = 0; _id < 300; _id++) {
            String name = "";
            if (_id < 10) {
                name = "00" + _id;
            } else if (_id < 100) {
                name = "0" + _id;
            } else {
                name = String.valueOf(_id);
            }
            System.err.println("INSERT INTO [emoji](" +
                    "[rowid]," +
                    "[Id],[name],[path])" +
                    "VALUES(" +
                    _id + "," +
                    _id + "," +
                    "'大笑','" +
                    name +
                    "@2x.png');");
        }
    }
}
