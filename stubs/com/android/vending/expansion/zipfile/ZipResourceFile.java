package com.android.vending.expansion.zipfile;

/**
 * Stand-in for the APK expansion zip reader of Google's Play APK Expansion library
 * (com.android.vending.expansion.zipfile.ZipResourceFile), which is not served as a usable jar.
 * The engine only declares fields of this type and never reads an expansion file, so it is empty.
 */
public class ZipResourceFile {
}
