/*
 * Row of the BRAND_SERIES table with a nullable Long key and brand and series names. The id is
 * null before insert; BrandSeriesDao fills it from the new row id after insert. The three-argument
 * constructor is the one readEntity uses.
 */
package greendao;

/**
 * Entity mapped to table "BRAND_SERIES".
 */
public class BrandSeries {

    private Long id;
    private String brandName;
    private String seriesName;

    public BrandSeries() {
    }

    public BrandSeries(Long id) {
        this.id = id;
    }

    public BrandSeries(Long id, String brandName, String seriesName) {
        this.id = id;
        this.brandName = brandName;
        this.seriesName = seriesName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

}
