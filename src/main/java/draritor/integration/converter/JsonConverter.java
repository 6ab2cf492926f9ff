package draritor.integration.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * JavaBean to/from JSON converter.
 * This uses the Google Gson library.
 */
public class JsonConverter implements ObjectConverter<JsonConverter, Gson, Type, Object> {

    private final GsonBuilder builder = new GsonBuilder();  
    /**
     * volatile so that the null written by setHint/setHints and the rebuilt instance are seen by
     * other threads.
     */
    private volatile Gson gson;

    public JsonConverter() {
        this.gson = builder.create();
    }
    
    protected Gson gson() {
        // Rebuilt after a hint change, so newly registered adapters apply from the next
        // conversion. Read once, so a hint set meanwhile cannot make this return null.
        Gson g = gson;
        if (g == null) {
            synchronized(builder) {
                // GsonBuilder is not thread-safe
                g = builder.create();
                gson = g;
            }
        }
        
        return g;
    }
    
    @Override
    public String fromObject(Object o) {
        return gson().toJson(o);
    }

    @Override
    public <T> T toObject(String string, Class<T> cls) {
        
        // Skip any leading text before the JSON content
        int idxBeginObj = string.indexOf("{");
        int idxBeginArray = string.indexOf("[");
        int jsonStart = 0;
        
        if (idxBeginObj >= 0) {
            if (idxBeginArray < 0) {
                jsonStart = idxBeginObj;
            } else {
                jsonStart = Math.min(idxBeginObj, idxBeginArray);
            }           
        } else if (idxBeginArray >= 0) {
            jsonStart = idxBeginArray;
        }
        
        return gson().fromJson(string.substring(jsonStart), cls);        
    }

    @Override
    public Gson getDelegate() {
        return gson();
    }

    @Override
    public JsonConverter setHints(Map<Type, Object> hints) {
        // Forces gson() to rebuild with the new adapters. Cleared after they are registered, under
        // the builder's lock, so an instance built meanwhile is not kept.
        synchronized(builder) {
            for (Type key: hints.keySet()) {
                this.builder.registerTypeAdapter(key, hints.get(key));
            }   
            gson = null;
        }
        
        return this; 
    }

    @Override
    public JsonConverter setHint(Type key, Object value) {
        synchronized(builder) {
            this.builder.registerTypeAdapter(key, value);
            gson = null;
        }
        return this;
    }
}
