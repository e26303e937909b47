package com.tormedex.event.type;

import com.tormedex.database.bean.BookNote;

/**
 * A change of the reader's notes, posted on the event bus: type 1 adds bookNote's selection,
 * 2 removes it, 3 clears all of them.
 */
public class BookNoteEvent {
    public BookNote bookNote;
    public int type;
}
