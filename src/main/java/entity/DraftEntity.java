/*
 * Stores a saved draft as a Room row and keeps the draft object in two forms: the Java-serialized
 * bytes in data, which Room persists, and a transient decoded copy in dataObject. setDataObject
 * writes both at once, getDataObject decodes the bytes lazily and caches the result, and setData
 * drops the cached copy so the next read decodes the new bytes. The two fillDraftEntity methods
 * stamp the type, creation time and version, and isLocalDraft reads back the prefix that
 * generateDraftId adds.
 */
package entity;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideArticleObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

/**
 * A saved draft of a post or a guide (see DraftDao for the states). The draft itself (a PribeNex
 * or a GuideArticleObject) is kept serialized in the data column.
 */
@Entity(tableName = "draft")
public class DraftEntity implements Serializable {
    /** Drafts written by this version of the composer. */
    public static final int CURRENT_VERSION = 1;
    /**
     * Shared by generateDraftId and isLocalDraft, so the two must use the same prefix.
     */
    private static final String LOCAL_ID_PREFIX = "local_";

    /**
     * With autoGenerate, an id of 0 lets Room assign a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "data_id")
    private String dataId;
    @ColumnInfo(name = "data_type")
    private String dataType;
    @ColumnInfo(name = "author_id")
    private String authorId;
    private int state;
    @ColumnInfo(name = "create_time")
    private long createTime;
    /**
     * New entities start at CURRENT_VERSION, and a row loaded from the table keeps its stored
     * value.
     */
    private int version = CURRENT_VERSION;
    private String image;
    @ColumnInfo(name = "is_reedit")
    private boolean isReedit;
    @ColumnInfo(name = "extra_id")
    private String extraId;
    @ColumnInfo(name = "extra_id_type")
    private String extraIdType;
    private byte[] data;
    @Ignore
    private transient Object dataObject;

    /** A new draft id; a local one marks a draft the server has not seen. */
    public static String generateDraftId(boolean local) {
        // A UUID has 36 characters, and removing its four hyphens leaves 32, so a local id has 38
        // characters with the prefix.
        String id = UUID.randomUUID().toString().replace("-", "");
        return local ? LOCAL_ID_PREFIX + id : id;
    }

    /** Fills the draft from a post: its draft id, first image and the post itself; created now. */
    public static void fillDraftEntity(DraftEntity entity, PribeNex post) {
        entity.setDataType("post");
        entity.setDataId(post.getDraftId());
        // Guards against a null list, an empty list and a null first element; in those cases the
        // image already on the entity is left as it is.
        if (post.getImages() != null && !post.getImages().isEmpty() && post.getImages().get(0) != null) {
            entity.setImage(post.getImages().get(0).getUrl());
        }
        // Serializes the post right away, so data holds the bytes before the entity is stored.
        entity.setDataObject(post);
        entity.setCreateTime(System.currentTimeMillis());
        entity.setVersion(CURRENT_VERSION);
    }

    /** Fills the draft from a guide: the guide itself; created now. */
    public static void fillDraftEntity(DraftEntity entity, GuideArticleObject guide) {
        // Neither dataId nor image is set here, so a guide draft keeps whatever values the entity
        // already had.
        entity.setDataType("guide");
        entity.setDataObject(guide);
        entity.setCreateTime(System.currentTimeMillis());
        entity.setVersion(CURRENT_VERSION);
    }

    public boolean isLocalDraft() {
        // A null dataId counts as not local.
        return dataId != null && dataId.startsWith(LOCAL_ID_PREFIX);
    }

    public Object getDataObject() {
        // Decodes only when nothing is cached and there are bytes. If decoding throws, null is
        // returned and the next call tries again.
        if (dataObject == null && data != null) {
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
                dataObject = in.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataObject;
    }

    public void setDataObject(Object dataObject) {
        this.dataObject = dataObject;
        if (dataObject == null) {
            data = null;
            return;
        }
        // data is replaced only after writeObject succeeds. On an exception the old bytes stay,
        // while dataObject already holds the new object.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(dataObject);
            data = bytes.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        // TextUtils.isEmpty is true for both null and "", so the column holds either a real url or
        // null.
        this.image = TextUtils.isEmpty(image) ? null : image;
    }

    public boolean isIsReedit() {
        return isReedit;
    }

    public void setIsReedit(boolean isReedit) {
        this.isReedit = isReedit;
    }

    public String getExtraId() {
        return extraId;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public String getExtraIdType() {
        return extraIdType;
    }

    public void setExtraIdType(String extraIdType) {
        this.extraIdType = extraIdType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
        // Clearing the cache makes getDataObject decode these new bytes rather than return a stale
        // object.
        this.dataObject = null;
    }
}
