/*
 * Holds one EMISSION table row as a plain data object pairing a Long id with a name string, either
 * of which may be null.
 */
package greendao;

/**
 * Entity mapped to table "EMISSION".
 */
public class Emission {

    private Long id;
    private String emissionName;

    public Emission() {
    }

    public Emission(Long id) {
        this.id = id;
    }

    public Emission(Long id, String emissionName) {
        this.id = id;
        this.emissionName = emissionName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmissionName() {
        return emissionName;
    }

    public void setEmissionName(String emissionName) {
        this.emissionName = emissionName;
    }

}
