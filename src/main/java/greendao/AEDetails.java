/*
 * Holds one row of the AEDETAILS table as a plain data object that AEDetailsDao fills from a
 * cursor and reads back when binding statements. Every field is a boxed type or an array, so any
 * of them can be null, and a null field is written to the database as SQL NULL.
 */
package greendao;

/**
 * Entity mapped to table "AEDETAILS".
 */
public class AEDetails {

    /**
     * Primary key; stays null until an insert, after which AEDetailsDao.updateKeyAfterInsert sets
     * it to the new row id.
     */
    private Long id;
    private Integer ae_id;
    private Long update_time;
    private Long insert_time;
    private Boolean is_read;
    private Boolean is_collected;
    private byte[] data;
    private Integer myprice;

    public AEDetails() {
    }

    public AEDetails(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order 0 to 7 that AEDetailsDao.readEntity reads from the
     * cursor.
     */
    public AEDetails(Long id, Integer ae_id, Long update_time, Long insert_time, Boolean is_read, Boolean is_collected, byte[] data, Integer myprice) {
        this.id = id;
        this.ae_id = ae_id;
        this.update_time = update_time;
        this.insert_time = insert_time;
        this.is_read = is_read;
        this.is_collected = is_collected;
        this.data = data;
        this.myprice = myprice;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAe_id() {
        return ae_id;
    }

    public void setAe_id(Integer ae_id) {
        this.ae_id = ae_id;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public Long getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(Long insert_time) {
        this.insert_time = insert_time;
    }

    public Boolean getIs_read() {
        return is_read;
    }

    public void setIs_read(Boolean is_read) {
        this.is_read = is_read;
    }

    public Boolean getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(Boolean is_collected) {
        this.is_collected = is_collected;
    }

    /**
     * Returns the stored array itself, so changes made to it alter this entity's data.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Integer getMyprice() {
        return myprice;
    }

    public void setMyprice(Integer myprice) {
        this.myprice = myprice;
    }

}
