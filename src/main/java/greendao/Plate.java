/*
 * Plain holder for one PLATE row: a nullable Long id, null until PlateDao stores the key assigned
 * on insert, and a name, both read and written by PlateDao.
 */
package greendao;

/**
 * Entity mapped to table "PLATE".
 */
public class Plate {

    private Long id;
    private String plateName;

    public Plate() {
    }

    public Plate(Long id) {
        this.id = id;
    }

    public Plate(Long id, String plateName) {
        this.id = id;
        this.plateName = plateName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

}
