package com.bratatix.book.util;

/**
 * Page maker of the reader. The reader screens keep a field of this type but lay a chapter out
 * in a scrolling TextView, so it has no members.
 */
public class PageBookFactory {
}
