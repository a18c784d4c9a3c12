/*
 * Stand-in for the QuickScroll library's Scrollable interface (the artifact on Maven Central is
 * empty): the members an indexed adapter gives the fast-scroll index, as IndexedListAdapter
 * implements them.
 */
package com.andraskindler.quickscroll;

public interface Scrollable {

    /** List position of the section that starts with the given index letter. */
    int getPositionForSection(String sectionLetter);

    /** The letters shown on the index. */
    String[] getIndexAlphabet();

    /** List position to scroll to for the given index entry. */
    int getScrollPosition(int sectionIndex, int sectionsNumber);

    /** Called when the user lets go of the index. */
    void onIndexScrollFinished();
}
