/*
 * Mutable record for one ALLBRANDS row: a database key plus three text fields, each allowed to be
 * null. allbrandsDao fills it through the four-argument constructor or the setters, and sets the
 * id after an insert.
 */
package greendao;

/**
 * Entity mapped to table "ALLBRANDS".
 */
public class allbrands {

    private Long id;
    private String brands;
    private String letter;
    private String logo;

    public allbrands() {
    }

    /**
     * Builds an entity that carries only its key, leaving the three text fields null.
     */
    public allbrands(Long id) {
        this.id = id;
    }

    public allbrands(Long id, String brands, String letter, String logo) {
        this.id = id;
        this.brands = brands;
        this.letter = letter;
        this.logo = logo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBrands() {
        return brands;
    }

    public void setBrands(String brands) {
        this.brands = brands;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

}
