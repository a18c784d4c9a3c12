package com.weldenor.commonutilityandroid.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

  /**
   * Returns "" if MD5 is unavailable. A null value throws NullPointerException from getBytes().
   */
  public static String md5(String value) {
    String result = "";
    try {
      MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
      digest.update(value.getBytes());
      byte messageDigest[] = digest.digest();

      StringBuffer hexString = new StringBuffer();
      // Masking with 0xFF reads each byte as 0..255, and each byte gives two digits, so a byte
      // of -1 appends "ff" and a byte of 5 appends "05".
      for (int i = 0; i < messageDigest.length; i++)
        hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
      result = hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    return result;
  }
}
