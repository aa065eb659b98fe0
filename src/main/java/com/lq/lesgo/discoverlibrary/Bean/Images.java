/*
 * Holds four static string arrays shared by all callers; each stays null until assigned.
 */
package com.lq.lesgo.discoverlibrary.Bean;

public class Images {
    public static String[] imageUrls = null;
    public static String[] nc = null;
    public static String[] Phone = null;
    public static String[] sex = null;
}
