// Small working replacement for the bot.box.horology library: a horoscope request, built by
// Horoscope.Zodiac (a(String) the sign, b(String) the duration, a(boolean) show a loader,
// b(boolean) log the exchange, a() build).
package bot.box.horology.api;

import android.content.Context;

public class Horoscope {

    public final Context context;
    public final String sign;
    public final String duration;
    public final boolean showLoader;
    public final boolean debuggable;

    private Horoscope(Zodiac builder) {
        context = builder.context;
        sign = builder.sign;
        duration = builder.duration;
        showLoader = builder.showLoader;
        debuggable = builder.debuggable;
    }

    public static class Zodiac {
        private final Context context;
        private String sign;
        private String duration;
        private boolean showLoader;
        private boolean debuggable;

        public Zodiac(Context context) {
            this.context = context;
        }

        public Zodiac a(String sign) {
            this.sign = sign;
            return this;
        }

        public Zodiac b(String duration) {
            this.duration = duration;
            return this;
        }

        public Zodiac a(boolean showLoader) {
            this.showLoader = showLoader;
            return this;
        }

        public Zodiac b(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Horoscope a() {
            return new Horoscope(this);
        }
    }
}
