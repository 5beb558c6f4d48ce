package net.sytador.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The stand-in server's data set (stubs/server/data): configuration, contents versions, goods, users. */
public class Catalog {
    private final JsonObject mConfig;
    private final JsonObject mContents;

    public Catalog(File dir) throws IOException {
        mConfig = read(new File(dir, "config.json")).getAsJsonObject();
        mContents = read(new File(dir, "contents.json")).getAsJsonObject();
    }

    static JsonElement read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public JsonObject getConfig() {
        return mConfig;
    }

    /** Contents name -> published version. */
    public JsonObject getContents() {
        return mContents;
    }
}
