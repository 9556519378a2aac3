/*
 * Stand-in for Matisse's media item (com.zhihu.matisse.internal.entity.Item; Matisse is not served by the
 * registry): one image of the media store, handed to the picker as its current selection.
 */
package com.zhihu.matisse.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class Item implements Parcelable {

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source.readLong(), source.readString(), source.readLong());
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final long size;

    public Item(long id) {
        this(id, "image/jpeg", 0);
    }

    private Item(long id, String mimeType, long size) {
        this.id = id;
        this.mimeType = mimeType;
        this.size = size;
        this.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** The item of the cursor's current row (columns _id, mime_type and _size of the media store). */
    public static Item valueOf(Cursor cursor) {
        int mimeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
        int sizeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
        return new Item(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)),
                mimeColumn >= 0 ? cursor.getString(mimeColumn) : "image/jpeg",
                sizeColumn >= 0 ? cursor.getLong(sizeColumn) : 0);
    }

    public Uri getContentUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeLong(size);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Item && ((Item) obj).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
