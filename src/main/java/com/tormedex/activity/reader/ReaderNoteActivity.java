/*
 * launch packs the BookNote into the intent and initData reads it back, closing the screen at once
 * when it is missing, then fills the quote line and any earlier note text. Saving trims the typed
 * text, stamps the time, replaces the stored note through BookDao, posts a BookNoteEvent of type 1
 * carrying that note, shows a confirmation and closes. The bookNote field is the only state the
 * handlers share, and saveNote does nothing while it is null.
 */
package com.tormedex.activity.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.AbsSkinActivity;
import com.tormedex.database.bean.BookNote;
import com.tormedex.event.EventBus;
import com.tormedex.event.type.BookNoteEvent;

import app.helper.BookDao;

/**
 * Writing a note on a selection of the reader's text: the selection is quoted, the note saved
 * with it, and the reader told to mark the selection.
 */
public class ReaderNoteActivity extends AbsSkinActivity {

    /**
     * Set from the intent in initData; it stays null when the intent carried no note, and that
     * screen is already finishing.
     */
    private BookNote bookNote;

    private EditText noteEdit;

    public static void launch(Context context, BookNote bookNote) {
        Intent intent = new Intent(context, ReaderNoteActivity.class);
        intent.putExtra("bookNote", bookNote);
        // A context that is not an activity, such as the application context, cannot start an
        // activity without a new task, so the flag is added only then.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        IssActivity.showActivity(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_note);
    }

    @Override
    public void initView() {
        noteEdit = findViewById(R.id.note_edit);
    }

    @Override
    public void initData() {
        // The key must match the one launch writes, or this is null and the screen closes before
        // showing anything.
        bookNote = (BookNote) getIntent().getSerializableExtra("bookNote");
        if (bookNote == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.note_quote)).setText(bookNote.showText);
        // A new note has no text yet and leaves the box empty; an existing note is put back for
        // editing.
        if (bookNote.noteText != null) {
            noteEdit.setText(bookNote.noteText);
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.note_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.note_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNote();
            }
        });
    }

    /**
     * Keeps the note (replacing one on the same selection) and has the reader mark it.
     */
    public void saveNote() {
        if (bookNote == null) {
            return;
        }
        // Trimmed, so a note of only spaces is stored as an empty string rather than refused.
        bookNote.noteText = noteEdit.getText().toString().trim();
        bookNote.updateTime = System.currentTimeMillis();
        // Deleting before adding keeps a single stored note for the selection when an existing
        // note is edited.
        BookDao.deleteNote(this, bookNote);
        BookDao.addNote(this, bookNote);
        BookNoteEvent event = new BookNoteEvent();
        event.type = 1;
        event.bookNote = bookNote;
        // The event carries the same object just stored, so whoever receives it sees the new text
        // and time.
        EventBus.getDefault().post(event);
        showMessage("笔记已保存");
        finish();
    }

    @Override
    public String getTagName() {
        return "ReaderNoteActivity";
    }
}
