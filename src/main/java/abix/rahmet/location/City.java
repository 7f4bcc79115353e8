/*
 * Plain holder for one city entry, together with its parent country's id, name and code; the empty
 * constructor leaves every field null.
 */
package abix.rahmet.location;

public class City {

    public String idCountry;
    public String nameCountry;
    public String codeCountry;
    public String idCity;
    public String city;

    public City() {}

    public City(String idCountry, String nameCountry, String codeCountry, String idCity, String city) {
        this.idCountry = idCountry;
        this.nameCountry = nameCountry;
        this.codeCountry = codeCountry;
        this.idCity = idCity;
        this.city = city;
    }

}
