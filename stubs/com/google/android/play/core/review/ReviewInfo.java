package com.google.android.play.core.review;

/**
 * Stand-in for Play's permission to show the review flow once; the app reads nothing of it.
 */
public class ReviewInfo {
}
