/*
 * Persists records of subjects related to a subject in the subject_related table, keyed by
 * company_id, subject_id and row_nr, and fills them from protobuf messages. The DbSyncableDao base
 * runs the SQL strings at the bottom together with the bind and read methods; each bind method's
 * positions must match the placeholders of its string, and getDbValues must match the select
 * column order. doList loads every row for one subject, and the interface methods provide list
 * titles built from the names.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRRelatedSubject;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrprotobuf.HrSubject;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.ArrayList;
import java.util.List;

public class HRRelatedSubject extends DbSyncableDao implements IHRRelatedSubject {



	//#key;
	protected String company_id;
	protected String subject_id;
	protected int row_nr;
	//#data;
	protected String last_name;
	protected String first_name;
	protected String national_identifier;
	/**
	 * Kept as the protobuf enum but stored in the table as its number.
	 */
	protected CommonEnums.Sex sex;
	protected IHRDate birth_date;
	protected String relation_type_id;
	protected String relation_type_desc;

    /**
     * The count of 11 matches the columns in the select, insert and replace strings; change them
     * together.
     */
    public int getFieldCount(){return getFieldCountSTATIC();}

    @Override
    public String getTableName(){ return getTableNameSTATIC();}

    @Override
    public String getSelectString(){return  getSelectStringSTATIC();}

    //region Fields get_set
    public String getCompanyId() {
        return company_id;
    }

    public void setCompanyId(String company_idNEW) {
        company_id = company_idNEW;
    }
    public String getSubjectId() {
        return subject_id;
    }

    public void setSubjectId(String subject_idNEW) {
        subject_id = subject_idNEW;
    }
    public int getRowNr() {
        return row_nr;
    }

    public void setRowNr(int row_nrNEW) {
        row_nr = row_nrNEW;
    }
    @Override
    public String getLastName() {
        return last_name;
    }

    public void setLastName(String last_nameNEW) {
        last_name = last_nameNEW;
    }
    @Override
    public String getFirstName() {
        return first_name;
    }

    public void setFirstName(String first_nameNEW) {
        first_name = first_nameNEW;
    }
    @Override
    public String getNationalIdentifier() {
        return national_identifier;
    }

    public void setNationalIdentifier(String national_identifierNEW) {
        national_identifier = national_identifierNEW;
    }

    public CommonEnums.Sex getSex() {
        return sex;
    }

    public void setSex(CommonEnums.Sex sexNEW) {
        sex = sexNEW;
    }

    public IHRDate getBirthDate() {
        return birth_date;
    }

    public void setBirthDate(IHRDate birth_dateNEW) {
        birth_date = birth_dateNEW;
    }

    public String getRelationTypeId() {
        return relation_type_id;
    }

    public void setRelationTypeId(String relation_type_idNEW) {
        relation_type_id = relation_type_idNEW;
    }

    public String getRelationTypeDesc() {
        return relation_type_desc;
    }

    public void setRelationTypeDesc(String relation_type_descNEW) {
        relation_type_desc = relation_type_descNEW;
    }



    //endregion
    // bind columns
    @Override
    protected boolean bindAllColumns(DbStatement stmtReplace, errorInfo eInfo) {
        // Positions 1–11 follow the column list of the insert and replace strings. sex must be
        // non-null because its number is bound, which is why emptyValues gives it a default.
        stmtReplace
                .bind(company_id,          1, eInfo)
                .bind(subject_id,          2, eInfo)
                .bind(row_nr,              3, eInfo)
                .bind(last_name,           4, eInfo)
                .bind(first_name,          5, eInfo)
                .bind(national_identifier, 6, eInfo)
                .bind(sex.getNumber(),     7, eInfo)
                .bind(birth_date,          8, eInfo)
                .bind(relation_type_id,    9, eInfo)
                .bind(relation_type_desc,  10, eInfo)
                .bind(this.sync_stamp,     11, eInfo)
        ;
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt,  errorInfo eInfo) {
        // The three key positions match the where clause of the delete, existence and
        // select-by-key strings.
        stmt
                .bind(company_id, 1, eInfo)
                .bind(subject_id, 2, eInfo)
                .bind(row_nr,     3, eInfo)
        ;
        return true;
    }
    // - bind statemens

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo eInfo) {
        // The SET columns take positions 1–8, and the key fills 9–11 for the where clause,
        // following getUpdateString's placeholder order.
        stmt
                .bind(last_name,           1, eInfo)
                .bind(first_name,          2, eInfo)
                .bind(national_identifier, 3, eInfo)
                .bind(sex.getNumber(),     4, eInfo)
                .bind(birth_date,          5, eInfo)
                .bind(relation_type_id,  6, eInfo)
                .bind(relation_type_desc,  7, eInfo)
                .bind(sync_stamp, 	  8,eInfo)

                .bind(company_id,      9, eInfo)
                .bind(subject_id,      10, eInfo)
                .bind(row_nr,      11, eInfo)
        ;
        return true;
    }

    // bind query
    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo eInfo) {
        // Query parameters are 0-based here, while statement binds above are 1-based.
        qry.setParameter(company_id, 0);
        qry.setParameter(subject_id, 1);
        qry.setParameter(row_nr,     2);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery qryIterate, errorInfo eInfo) {
        // Only company and subject are bound, matching the two placeholders of
        // getFullIteratorString.
        qryIterate.setParameter(company_id, 0);
        qryIterate.setParameter(subject_id, 1);
        return true;
    }

    // - get values
    @Override
    protected void getDbValues(DbBaseQuery dbQuery) {
        // Indexes 0–10 follow the select column order, and string columns are trimmed on read.
        company_id                = dbQuery.getValue(0, company_id).trim();
        subject_id                = dbQuery.getValue(1, subject_id).trim();
        row_nr                    = dbQuery.getValue(2, row_nr);
        last_name                 = dbQuery.getValue(3, last_name).trim();
        first_name                = dbQuery.getValue(4, first_name).trim();
        national_identifier       = dbQuery.getValue(5, national_identifier).trim();
        // sex is read as an int and mapped back; protobuf forNumber returns null for a number with
        // no enum value.
        sex                       = CommonEnums.Sex.forNumber(dbQuery.getValue(6, 0));
        birth_date                = dbQuery.getValue(7, birth_date);
        relation_type_id          = dbQuery.getValue(8, relation_type_id).trim();
        relation_type_desc        = dbQuery.getValue(9, relation_type_desc).trim();
        this.sync_stamp           = dbQuery.getValue(10,  sync_stamp);
    }

    @Override
    public DbDao factoryNew(){ return new HRRelatedSubject(); }

    @Override
    public void emptyValues()
    {
        // Only data fields are reset here, and the key fields are left to the base class or the
        // caller.
        super.emptyValues();
        last_name = "";
        first_name = "";
        national_identifier = "";
        sex = CommonEnums.Sex.SexMale;
        birth_date = HRvalues.DateTime.getMinDate();
        relation_type_id = "";
        relation_type_desc = "";
    }
// /emptyValues


    // from protoBuf

    public void SetKeyFromProto(HrSubject.HRRelatedSubjectIdent key)
    {
        // Key values are trimmed the same way getDbValues trims them when reading.
        company_id = key.getId().getCompanyId().trim();
        subject_id = key.getId().getSubjectId().trim();
        row_nr = key.getRowNr();
    }

    public void SetDataFromProto(HrSubject.HRRelatedSubjectData data)
    {

        last_name = data.getLastName().trim();
        first_name = data.getFirstName().trim();
        national_identifier = data.getNationalIdentifier().trim();
        sex = data.getSex();
        birth_date = ProtobufConverters.parse(data.getBirthDate());
        relation_type_id = data.getRelationTypeId().trim();
        relation_type_desc = data.getRelationTypeDesc().trim();
    }

    /**
     * The key is set before the data, and the two setters touch disjoint fields.
     */
    public void fromProto(HrSubject.HRRelatedSubjectRecord rr)
    {
        SetKeyFromProto(rr.getKey());
        SetDataFromProto(rr.getData());
    }

    /**
     * This identity is also the text that getItemIdentityValue returns.
     */
    @Override
    public HrSubject.HRRelatedSubjectIdent getIdent(){
        return HrSubject.HRRelatedSubjectIdent.newBuilder().
                setId(HrSubject.HRSubjectIdent.newBuilder().
                        setCompanyId(company_id).
                        setSubjectId(subject_id).
                        build()).
                setRowNr(row_nr).
                build();
    }

    /**
     * Returns all rows for the subject's company and id. The loop stops at the first error, but
     * rows read before it are still returned.
     */
    public static List<IHRRelatedSubject> doList(IHRSbjIdent sbjIdent, errorInfo eInfo)
    {
        DbIteratorContainer qryContainer = new DbIteratorContainer();
        List<IHRRelatedSubject> lst = new ArrayList<>();
        StringBuilder sqlString = new StringBuilder();

        sqlString.append(getSelectStringSTATIC()).
                append(" where company_id = ?").
                append(" and subject_id = ?")
                ;


        qryContainer = new DbIteratorContainer();
        qryContainer.setQryString(sqlString.toString());
        DbQuery qryIterate = qryContainer.getStmtIterate();
        qryIterate.setParameter(sbjIdent.getCompanyId(), 0);
        qryIterate.setParameter(sbjIdent.getSubjectId(), 1);
        qryIterate.open(eInfo);


        HRRelatedSubject iterObj = new HRRelatedSubject();
        iterObj.emptyValues();
        // Each call returns a new object or null at the end, and that returned object is the one
        // added to the list.
        while ((iterObj = iterObj.iterateOnAll(qryContainer, eInfo)) != null){
            if (eInfo.isAllOk())
            {
                lst.add(iterObj);
            } else
                break;
        }
        qryIterate.close(eInfo);

        return lst;
    }

    private HRRelatedSubject iterateOnAll(DbIteratorContainer qryContainer, errorInfo eInfo)
    {
        // When the container has not been initialized, iteration falls back to the unfiltered
        // select over the whole table.
        if (!qryContainer.isInitialized()) {
            qryContainer.setQryString(getSelectString());
            qryContainer.getStmtIterate().open(eInfo);
        }
        return (HRRelatedSubject) iterateOnNew(qryContainer, eInfo);
    }



    //region interface implementation

    @Override
    public String getItemIdentityValue() {
        return getIdent().toString();
    }

    @Override
    public String getItemViewShortTitle(Context cnt) {
        return getItemViewTitle(cnt);
    }

    @Override
    public String getItemViewTitle(Context cnt){
        // The title is the last name, a space, then the first name; the context is not used.
        return getLastName()+" "+getFirstName();
    }

    @Override
    public String getItemViewSubtitle(Context cnt) {
        return getItemViewTitle(cnt);
    }

    @Override
    public String getItemViewDescription(Context cnt) {
        return getItemViewTitle(cnt);
    }

    @Override
    public boolean hasItemViewSubtitle() {
        return false;
    }

    @Override
    public boolean hasItemViewDescription() {
        return false;
    }

    @Override
    public String getFilterTarget() {
        // A null context works here because getItemViewTitle ignores it.
        return getItemViewTitle(null);
    }
    //endregion interface implementation

    //region STATIC
    public static final int getFieldCountSTATIC(){ return 11; }

    /**
     * The column order here fixes the indexes that getDbValues reads.
     */
    public static final String getSelectStringSTATIC(){
        return "select company_id, subject_id, row_nr, last_name, first_name"+
                ", national_identifier, sex, birth_date, relation_type_id"+
                ", relation_type_desc, sync_stamp"+
                " from subject_related ";
    }

    public static final String getTableNameSTATIC(){ return "subject_related"; }
    //endregion STATIC


    @Override
    protected String getDeleteString(){
        return "delete from subject_related where company_id = ? AND "+
                " subject_id = ? AND "+
                " row_nr = ? "

                ;
    }

    @Override
    protected String getExistenceQueryString(){
        // Yields a single boolean-like row telling whether a row with this key exists.
        return "select exists(select 1 from subject_related where company_id = ? AND "+
                " subject_id = ? AND "+
                " row_nr = ? "+
                " limit 1)"

                ;
    }

    @Override
    protected String getFullIteratorString(){
        return "select company_id, subject_id, row_nr, last_name, first_name"+
                ", national_identifier, sex, birth_date, relation_type_id"+
                ", relation_type_desc, sync_stamp"+
                " from subject_related WHERE company_id = ? AND "+
                " subject_id = ? "

                ;
    }

    @Override
    protected String getInsertString(){
        return "insert into subject_related(company_id, subject_id, row_nr, last_name, first_name, national_identifier, sex, birth_date, relation_type_id, relation_type_desc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString(){
        // replace into overwrites any row with the same unique key, or inserts a new one, and uses
        // the same bind order as the insert.
        return "replace into subject_related(company_id, subject_id, row_nr, last_name, first_name, national_identifier, sex, birth_date, relation_type_id, relation_type_desc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString(){
        return "select company_id, subject_id, row_nr, last_name, first_name"+
                ", national_identifier, sex, birth_date, relation_type_id"+
                ", relation_type_desc, sync_stamp"+
                " from subject_related where company_id = ? AND "+
                " subject_id = ? AND "+
                " row_nr = ? "

                ;
    }

    @Override
    protected String getUpdateString(){
        return "update subject_related set last_name = ?,  first_name = ?"+
                ",  national_identifier = ?,  sex = ?,  birth_date = ?"+
                ",  relation_type_id = ?,  relation_type_desc = ?"+
                ",  sync_stamp = ? where company_id = ? AND "+
                " subject_id = ? AND "+
                " row_nr = ? "

                ;
    }

}
