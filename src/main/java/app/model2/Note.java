/*
 * Carries one note row between NoteMapper and its callers, with an id of -1 meaning the note is
 * not yet stored. The current flag is set only at runtime by NoteDao.toList, when the body equals
 * the clipboard text, and is not part of the stored values.
 */
package app.model2;

import app.base.BaseModel;

import java.io.Serializable;

public class Note extends BaseModel implements Serializable {
    protected long id;
    protected String title;
    protected String body;
    protected int position;
    protected long categoryId;
    protected boolean deleted;
    protected String createdDatetime;
    protected String deletedDatetime;
    protected String searchIndex;
    protected boolean favorite;
    /**
     * The flag reflects the clipboard as it was when the list was loaded. It is not transient, so
     * Java serialization keeps it.
     */
    protected boolean current;

    /**
     * title, body and the date strings start as null, so a new note needs them set before code
     * that dereferences them, such as the body comparison in NoteDao.toList.
     */
    public Note() {
        this.id = -1L;
        this.position = 0;
        this.current = false;
    }

    public String getBody() {
        return this.body;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public long getCategoryId() {
        return this.categoryId;
    }

    public String getCreatedDatetime() {
        return this.createdDatetime;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDeletedDatetime() {
        return this.deletedDatetime;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public int getPosition() {
        return this.position;
    }

    public String getSearchIndex() {
        return this.searchIndex;
    }

    /**
     * True until an id is assigned; resetId returns a note to this state.
     */
    public boolean isNew() {
        return this.id == -1;
    }

    public boolean isCurrent() {
        return this.current;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setDeletedDatetime(String deletedDatetime) {
        this.deletedDatetime = deletedDatetime;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void resetId() {
        this.id = -1;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSearchIndex(String searchIndex) {
        this.searchIndex = searchIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
