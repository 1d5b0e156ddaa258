/*
 * Stand-in for the built-in thermal printer of the Mobiwire POS terminal, a device this build
 * cannot reach. It is not the real driver: it reports paper and battery as fine and records what
 * would have been printed, in order, so that a test or a run can read it.
 */
package com.drarevel.masterpay.Printer.PrinterMobiwire;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Printer {

    private static final Printer instance = new Printer();
    private static final List<String> printed = new ArrayList<>();

    public static Printer getInstance() {
        return instance;
    }

    /**
     * Everything printed since the last clearPrinted: text lines as given, images as
     * "[image WxH]" and photos as "[photo entryName]".
     */
    public static synchronized List<String> printed() {
        return new ArrayList<>(printed);
    }

    public static synchronized void clearPrinted() {
        printed.clear();
    }

    private static synchronized void record(String line) {
        printed.add(line);
    }

    /**
     * 0 = no paper, 1 = paper OK, 2 = error. Always 1 here.
     */
    public int getPaperStatus() {
        return 1;
    }

    public boolean voltageCheck() {
        return true;
    }

    public void printText(String text, boolean flag) {
        record(text);
    }

    public void printText(String text) {
        record(text);
    }

    public void printText(String text, int size) {
        record(text);
    }

    public void printTextCenter(String text, boolean flag) {
        record(text);
    }

    public void printImage(byte[] data, int width, int height) {
        record("[image " + width + "x" + height + "]");
    }

    public void printPhoto(int drawableRes, Context context) {
        record("[photo " + context.getResources().getResourceEntryName(drawableRes) + "]");
    }
}
