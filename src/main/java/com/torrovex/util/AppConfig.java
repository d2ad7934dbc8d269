/*
 * Plain static fields that one screen writes before starting the next, and that later screens
 * read. Nothing resets them except assignment, so each value stays until it is overwritten.
 */
package com.torrovex.util;

/**
 * Values shared between screens: the open category and the stories that the reader pages through.
 */
public class AppConfig {
    /** The open category's id. It names assets/categoryitem_<id>.xml and fills the scatid column. */
    public static String categoryId;
    /** The open category's name, kept in the scatname column. */
    public static String categoryName;
    /** The main category, kept in the maincatid column. */
    public static String mainCategory;

    /** The open category's stories, index for index. */
    public static String[] storyIds;
    /**
     * Filled by CategoryItemActivity alongside storyIds, with the same length and order.
     */
    public static String[] storyTitles;
    /**
     * Each entry holds the story's desc text, which is its body.
     */
    public static String[] storyDescs;

    /** Every interstitialInterval-th counted tap or page turn asks for an interstitial. */
    public static int interstitialInterval = 3;
    /** Story taps counted by StoryAdapter toward the next interstitial. */
    public static int adClickCount = 0;
}
