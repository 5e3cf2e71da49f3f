/*
 * Lets FastScroller ask an adapter for a row's label.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.widgets;

/** An adapter that names the section of each row for the FastScroller's bubble. */
public interface FastScrollIndexer {

    String getSectionText(int position);
}
