// Small working replacement for the bot.box.horology library: a reading, a() the text, b() its
// date, c() the sign.
package bot.box.horology.pojo;

public class Zodiac {

    private final String sign;
    private final String date;
    private final String reading;

    public Zodiac(String sign, String date, String reading) {
        this.sign = sign;
        this.date = date;
        this.reading = reading;
    }

    public String a() {
        return reading;
    }

    public String b() {
        return date;
    }

    public String c() {
        return sign;
    }
}
