// Small working replacement for the bot.box.horology library: the answer to a request, a(Zodiac)
// on success, a(String) with the error on failure; called on the main thread.
package bot.box.horology.delegate;

import bot.box.horology.pojo.Zodiac;

public interface Response {
    void a(Zodiac zodiac);

    void a(String error);
}
