/*
 * Data object for one PLATECITY row, holding a nullable Long key and a text field named citys;
 * platecityDao fills and reads it through the constructors and setters.
 */
package greendao;

/**
 * Entity mapped to table "PLATECITY".
 */
public class platecity {

    private Long id;
    private String citys;

    public platecity() {
    }

    public platecity(Long id) {
        this.id = id;
    }

    public platecity(Long id, String citys) {
        this.id = id;
        this.citys = citys;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCitys() {
        return citys;
    }

    public void setCitys(String citys) {
        this.citys = citys;
    }

}
