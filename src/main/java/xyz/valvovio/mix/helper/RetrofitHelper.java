/*
 * RetrofitHelper builds Retrofit instances whose Gson converter preprocesses every response before
 * mapping it. The Gson has one adapter registered for the whole Object hierarchy. That adapter
 * edits the JSON tree and then hands the result to a second, plain Gson. Retrofit service
 * interfaces built from getBuilder can return RxJava Observables.
 */
package xyz.valvovio.mix.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {

    /**
     * Plain Gson used inside the adapter. Delegating to the configured gson or to context instead
     * would route back into the same Object-hierarchy adapter and recurse.
     */
    private static Gson newGson = new Gson();

    /**
     * Drops "data" when "error" is non-zero and treats empty arrays as null.
     */
    private static Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Object.class,
            new JsonDeserializer<Object>() {
                public Object deserialize(JsonElement json, Type typeOfT,
                                          JsonDeserializationContext context)
                        throws JsonParseException {
                    // Requires the top-level JSON to be an object with a numeric error field. For
                    // example, a body of {"error":1,"data":{...}} is mapped with data set to JSON
                    // null.
                    if(json.getAsJsonObject().get("error").getAsInt()!=0){
                        json.getAsJsonObject().add("data",null);
                    }
                    // The replacement works on the serialized text, so it applies to every
                    // occurrence of [] anywhere in the body. For example, {"error":0,"data":[]}
                    // becomes {"error":0,"data":null}.
                    String replacedJson = json.toString().replace("[]", "null");
                    return newGson.fromJson(replacedJson, typeOfT);
                }
            }).serializeNulls().create();

    /**
     * Builds a new Retrofit on each call, all sharing the same preprocessing gson; baseurl must be
     * a valid base URL for Retrofit.
     */
    public static Retrofit getBuilder(String baseurl) {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseurl).build();
    }

}
