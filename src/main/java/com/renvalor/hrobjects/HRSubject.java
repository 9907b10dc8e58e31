/*
 * Represents one row of the subjects table, keyed by company_id plus subject_id, and can save
 * itself through the DbSyncableDao statement hooks. The SQL strings, the bind methods, getDbValues
 * and the Parcel code all rely on one column order: company_id, subject_id, surname, name,
 * user_id, photo_dms_id, sync_stamp. Photos are found through photo_dms_id. ensurePhotoDmsDoc
 * loads the matching ZDms document once and keeps it. If that document has a file, a bitmap is
 * decoded from it and cached under the caller's key. If it has no file, a download is requested
 * and no bitmap is returned yet. The photo cache and document live only in memory and are not
 * written to a Parcel.
 */
package com.renvalor.hrobjects;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.images.OnImageLoadedCallback;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.images.ImageLoader;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRSubject;
import com.renvalor.hrinterfaces.ISubjectPhotoLoadedCallback;
import com.renvalor.zobjects.dms.ZDms;

import java.util.HashMap;
import java.util.Map;

public class HRSubject extends DbSyncableDao implements IHRSubject {

    // ----------------------------------------------------------------------------

    protected String company_id;                // company_id           text primary key
    /**
     * Together with company_id this forms the primary key. getDbValues trims both values when
     * reading them.
     */
    protected String subject_id;                // subject_id           text primary key
    protected String surname;                   // surname              text
    protected String name;                      // name                 text
    protected int user_id;                      // user_id              int
    /**
     * A value of 0 means the subject has no photo. Every photo method checks for this before
     * touching the DMS document.
     */
    protected int photo_dms_id;                 // photo_dms_id         int

    /**
     * The cache is keyed by the caller's cacheKey, not by photo id, so one photo decoded at
     * different sizes needs different keys. Nothing here clears it.
     */
    private Map<String, Bitmap> photoCache = new HashMap<>();
    /**
     * Kept after the first load without error only; later changes to photo_dms_id do not reload it.
     */
    private ZDms photoDmsDoc;

    // ----------------------------------------------------------------------------

    public HRSubject() {}
    /**
     * Reads fields in exactly the order writeToParcel writes them. sync_stamp is not in the
     * parcel, so a copy rebuilt from a Parcel does not carry it.
     */
    protected HRSubject(Parcel src) {
        super();

        company_id = src.readString();
        subject_id = src.readString();
        surname = src.readString();
        name = src.readString();
        user_id = src.readInt();
        photo_dms_id = src.readInt();
    }


    // ----------------------------------------------------------------------------

    public int getFieldCount()                { return getFieldCountSTATIC();      }
    @Override
    public String getTableName()              { return getTableNameSTATIC();       }
    @Override
    public String getSelectString()           { return getSelectStringSTATIC();    }


    @Override
    public String   getCompanyId()                          { return company_id;                                }
    @Override
    public void     setCompanyId(String _company_id)        { company_id = _company_id;                         }

    @Override
    public String   getSubjectId()                          { return subject_id;                                }
    @Override
    public void     setSubjectId(String _subject_id)        { subject_id = _subject_id;                         }

    @Override
    public String getSurname() {
        return surname;
    }
    @Override
    public void setSurname(String surname) {
        this.surname = surname;
    }

    @Override
    public String getName() {
        return name;
    }
    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getUserId() {
        return user_id;
    }
    @Override
    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public int getPhotoDmsId() {
        return photo_dms_id;
    }
    public void setPhotoDmsId(int photo_dms_id) {
        this.photo_dms_id = photo_dms_id;
    }

    // ----------------------------------------------------------------------------

    @Override
    protected boolean bindAllColumns(DbStatement stm, errorInfo rc) {
        // Positions 1 to 7 follow the column list of the insert and replace strings. The method
        // returns true whatever happens; bind problems are reported only through rc.
        stm.bind(company_id, 1, rc).bind(subject_id, 2, rc).bind(surname, 3, rc).bind(name, 4,rc)
            .bind(user_id, 5,rc).bind(photo_dms_id, 6,rc).bind(sync_stamp, 7,rc);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo rc) {
        // Positions 1 and 2 match the where clauses of the delete, existence and select-by-key
        // strings.
        stm.bind(company_id, 1, rc).bind(subject_id, 2, rc);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stm, errorInfo rc) {
        // The update string lists the set columns first, so the five data values take positions 1
        // to 5 and the two key values come last at 6 and 7.
        stm.bind(surname, 1, rc).bind(name, 2,rc).bind(user_id, 3,rc)
            .bind(photo_dms_id, 4, rc).bind(sync_stamp, 5,rc);

        stm.bind(company_id, 6, rc).bind(subject_id, 7, rc);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo rc) {
        // Query parameters are zero-based here, while DbStatement.bind positions above start at 1.
        query.setParameter(company_id, 0);
        query.setParameter(subject_id, 1);

        return true;
    }


    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo rc) {
        // The full iterator string filters only by company_id, so it returns every subject of that
        // company.
        query.setParameter(company_id, 0);
        return true;
    }


    /**
     * offset allows reading these columns from a wider row. For example, with offset 3, company_id
     * comes from column 3 and sync_stamp from column 9. Each current field value is passed to
     * getValue together with the column index.
     */
    public void getDbValues(DbBaseQuery query, int offset) {
        company_id = query.getValue(offset + 0, company_id).trim();
        subject_id = query.getValue(offset + 1, subject_id).trim();
        surname = query.getValue(offset + 2, surname);
        name = query.getValue(offset + 3, name);
        user_id = query.getValue(offset + 4, user_id);
        photo_dms_id = query.getValue(offset + 5, photo_dms_id);

        sync_stamp = query.getValue(offset + 6, sync_stamp);
    }
    @Override
    protected void getDbValues(DbBaseQuery query) {
        getDbValues(query,0);
    }


    @Override
    public DbDao factoryNew() {
        return new HRSubject();
    }

    @Override
    public void emptyValues() {
        // Only the non-key fields are cleared here. company_id and subject_id are not touched by
        // this method.
        super.emptyValues();

        surname = "";
        name = "";
        user_id = 0;
        photo_dms_id = 0;
    }


    public void setSurnameCapitalized(String surname) {
        this.surname = StringUtilities.capitalizeAllFirstLetters(surname, true);
    }
    public void setNameCapitalized(String name) {
        this.name = StringUtilities.capitalizeAllFirstLetters(name, true);
    }


    // ----------------------------------------------------------------------------

    @Override
    public HRSbjIdent getSbjIdent() {
        // Creates a new identity object on every call from the current key fields, so later setter
        // calls are not reflected in identities already returned.
        return new HRSbjIdent(company_id, subject_id);
    }

    @Override
    public HRSbjInfo getSbjInfo() {
        return new HRSbjInfo(getSbjIdent(), name, surname);
    }

    @Override
    public boolean hasPhotoReference() {
        return photo_dms_id != 0;
    }

    @Override
    public boolean hasPhotoDownloaded() {
        // Besides answering, this has a side effect: for a referenced photo it loads photoDmsDoc
        // from the database the first time it is needed.
        if(hasPhotoReference()) {
            ensurePhotoDmsDoc();

            if(photoDmsDoc!=null && photoDmsDoc.getDocumentFile()!=null) {
                return true; // has reference and attached doc
            }
        }

        return false; // no reference or no attached doc
    }


    @Override
    public boolean checkPhoto(Context appCtx) {
        if (hasPhotoDownloaded()) {
            return true; // has photo downloaded
        }

        // photoDmsDoc is set here unless loading it failed, because hasPhotoDownloaded ran
        // ensurePhotoDmsDoc for any referenced photo.
        if (hasPhotoReference() && photoDmsDoc != null) {
            // Requests a DMS download so that a later call can find the document file. The method
            // still returns false on this call.
            photoDmsDoc.markToDownload(appCtx, false);
        }

        return false; // no photo, download triggered if referenced
    }


    @Override
    public Bitmap getPhoto(Context appCtx, String cacheKey, int width, int height) {
        // On a cache miss, a subject without a photo, a document that failed to load, or a file
        // not yet downloaded all leave the cache empty, so the final get returns null. If the file
        // is present, the bitmap is decoded on the calling thread at the given width and height.
        if(!photoCache.containsKey(cacheKey)) {
            if(photo_dms_id != 0) {
                ensurePhotoDmsDoc();
                if(photoDmsDoc == null) {
                    return null;
                }

                if(photoDmsDoc.getDocumentFile()==null) {
                    photoDmsDoc.markToDownload(appCtx, false); // DMS download (if not yet)
                }
                else {
                    // sync load BMP from DMS doc (easy way, potentially sync pitfall)
                    Bitmap bmp = ImageLoader.getBitmapResizedFromFile(
                            photoDmsDoc.getDocumentFile().toString(), width, height);
                    photoCache.put(cacheKey, bmp);
                }
            }
        }

        return photoCache.get(cacheKey);
    }


    @Override
    public void getPhotoAsync(Context appCtx, final String cacheKey, int width, int height, final ISubjectPhotoLoadedCallback onSubjectPhotoLoadedCallback) {

        // A cache hit calls the callback straight away on the calling thread. If there is no
        // reference, the document failed to load, or the file is still downloading, the callback
        // is not called at all.
        if(photoCache.containsKey(cacheKey)) {
            // reply function
            onSubjectPhotoLoadedCallback.onSubjectPhotoLoaded(photoCache.get(cacheKey));
        }
        else if(photo_dms_id != 0) {
            ensurePhotoDmsDoc();
            if(photoDmsDoc == null) {
                return;
            }

            if(photoDmsDoc.getDocumentFile()==null) {
                photoDmsDoc.markToDownload(appCtx, false); // DMS download (if not yet)
            }
            else {
                // async load BMP from DMS doc...
                // ... then stash in cache (to use next time it's required) ...
                // ... then forward to the caller

                ImageLoader.loadBitmapResizedFromFileAsync(
                        photoDmsDoc.getDocumentFile().toString(), width, height, new OnImageLoadedCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        // The bitmap is cached under the key before it is passed on, so a later
                        // call with the same key returns through the cache-hit branch.
                        photoCache.put(cacheKey, bitmap);
                        onSubjectPhotoLoadedCallback.onSubjectPhotoLoaded(bitmap);
                    }
                });
            }
        }
    }


    //..............................................................................

    private void ensurePhotoDmsDoc() {
        // The document is stored only when rc reports success. A failed load leaves the field
        // null, so the next call tries the database again. The lookup uses photo_dms_id together
        // with user_id.
        if(photoDmsDoc == null) {
            errorInfo rc = new errorInfo();
            ZDms doc = new ZDms();
            doc.get(photo_dms_id, user_id, false, rc);
            if(rc.isAllOk()) {
                photoDmsDoc = doc;
            }
        }
    }


    // ----------------------------------------------------------------------------

    public boolean fillByUserId(int user_id, errorInfo rc) {
        boolean res = false;

        // Appends a user_id filter to the shared select string. This works because that string
        // ends with a space.
        DbSelect select = (DbContext.get()).createSelect();
        select.setSqlString(getSelectString() + " where user_id = ?");

        select.setParameter(user_id, 0);

        // Returns false and leaves the fields as they were when the select fails. On success the
        // fields are overwritten from the row the query is on.
        if(select.select(rc)) {
            getDbValues(select);
            res=true;
        }

        return res;
    }


    // ----------------------------------------------------------------------------

    public static final Parcelable.Creator<HRSubject> CREATOR = new Parcelable.Creator<HRSubject>() {
        @Override
        public HRSubject createFromParcel(Parcel source) {
            return new HRSubject(source);
        }

        @Override
        public HRSubject[] newArray(int size) { return new HRSubject[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(company_id);
        dest.writeString(subject_id);
        dest.writeString(surname);
        dest.writeString(name);
        dest.writeInt(user_id);
        dest.writeInt(photo_dms_id);
    }

    // ----------------------------------------------------------------------------

    public static final int getFieldCountSTATIC() {
        // Must match the seven columns in the select string and the seven positions bound in
        // bindAllColumns.
        return (7);
    }
    public static final String getSelectStringSTATIC() {
        // The trailing space lets callers append a where clause directly after it.
        return ("select company_id, subject_id, surname, name, user_id, photo_dms_id, sync_stamp from subjects ");
    }
    public static final String getTableNameSTATIC() {
        return ("subjects");
    }


    // ----------------------------------------------------------------------------


    @Override protected String getDeleteString() {
        // The two placeholders take company_id and subject_id in that order, as bound by
        // bindStatementByPrimaryKey.
        return "delete from subjects where company_id = ? AND  subject_id = ? ";
    }

    @Override protected String getExistenceQueryString() {
        return "select exists(select 1 from subjects where company_id = ? AND  subject_id = ?  limit 1)";
    }

    @Override protected String getFullIteratorString() {
        return "select company_id, subject_id, surname, name, user_id, photo_dms_id, sync_stamp from subjects WHERE company_id = ? ";
    }

    @Override protected String getInsertString() {
        return "insert into subjects(company_id, subject_id, surname, name, user_id, photo_dms_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override protected String getReplaceString() {
        // Uses the same column list as the insert string, so the same seven positions apply to it.
        return "replace into subjects(company_id, subject_id, surname, name, user_id, photo_dms_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override protected String getSelectByPrimaryKeyString() {
        return "select company_id, subject_id, surname, name, user_id, photo_dms_id, sync_stamp from subjects where company_id = ? AND  subject_id = ? ";
    }

    @Override protected String getUpdateString() {
        return "update subjects set surname = ?,  name = ?,  user_id = ?,  photo_dms_id = ?,  sync_stamp = ? where company_id = ? AND  subject_id = ? ";
    }

}
