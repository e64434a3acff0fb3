/*
 * Stand-in server part (not part of the app): the H5 pages the app opens (WebUrls: agreement,
 * privacy policy, guide, income rules…), each a small HTML page made from seed-web.json's
 * `h5Pages` (its title and paragraphs), and the game the README's game example launches. A page's
 * script may call the app's `ypjPlugin` bridge.
 */
package stub.server

object WebEndpoints {
    fun register(server: ApiServer) {
        for (name in listOf(
            "agreement", "privacy", "guide", "income/rules", "income/help", "tax", "tax/gd", "questions",
            "rules", "activity/rules", "invite", "chat", "download", "ad/1", "ad/2", "game"
        )) {
            server.file("/h5/$name", "text/html; charset=utf-8") { store -> page(store, name) }
        }
    }

    private fun page(store: Store, name: String): ByteArray {
        val page = store.obj("h5Pages").getAsJsonObject(name)
        val title = page.text("title").orEmpty()
        val body = page.getAsJsonArray("paragraphs").joinToString("") { "<p>${it.asString}</p>" }
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
            "<meta name=\"viewport\" content=\"width=device-width\"><title>$title</title></head>" +
            "<body><h3>$title</h3>$body</body></html>").toByteArray(Charsets.UTF_8)
    }
}
