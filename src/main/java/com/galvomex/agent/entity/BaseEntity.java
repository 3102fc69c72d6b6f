/*
 * Serves as the base for response entities: the common envelope fields plus Gson parsing helpers.
 * parserT deserialises straight into the runtime subclass. parserTChecked first parses the text
 * into a JsonElement tree and runs checkJson to drop keys whose JSON shape does not fit the
 * declared field type, then deserialises the cleaned tree. A mismatched field therefore ends at
 * its default instead of making Gson throw. One Gson and one JsonParser are created lazily and
 * reused by every instance.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseEntity {
    private static Gson gson;
    private static JsonParser jsonParser;

    /**
     * Created on first use and then shared by all instances and subclasses, because the field is
     * static.
     */
    private static Gson getGson(){
        if(gson==null){
            gson=new Gson();
        }
        return gson;
    }
    private static JsonParser getJsonParser(){
        if(jsonParser==null){
            jsonParser=new JsonParser();
        }
        return jsonParser;
    }
    public void parser(String resultStr){}

    @SuppressWarnings("unchecked")
    public <T> T parserT(String resultStr){
        if(resultStr==null || resultStr.length()==0){
            return null;
        }
        // getClass() targets the real subclass, so calling this on an AttendanceDetails gives an
        // AttendanceDetails. T is unchecked, and a mismatched target type throws
        // ClassCastException where the result is assigned.
        return (T) getGson().fromJson(resultStr, getClass());
    }

    /**
     * 如需成员变量支持泛型时，解析Json时需对返回的Json做一些预处理
     */
    @SuppressWarnings("unchecked")
    public <T> T parserTChecked(String resultStr) {
        if(resultStr==null || resultStr.length()==0){
            return null;
        }
        JsonParser jsonParser = getJsonParser();
        // Malformed text makes the parser throw here, before checkJson runs.
        JsonElement jsonElement = jsonParser.parse(resultStr);
        jsonElement = checkJson(jsonElement, getClass());
        return (T) getGson().fromJson(jsonElement, getClass());
    }

    /**
     * Edits the JsonObject inside jsonElement in place. It visits only fields declared directly on
     * modelCLass, so inherited fields such as code and message are skipped. Example:
     * AttendanceDetails declares Data data, so for {"data": []} the array does not fit a non-List
     * field and "data" is removed, which leaves data null. A top-level element that is not an
     * object is replaced by an empty JsonObject, which parses to an instance with all defaults.
     */
    public JsonElement checkJson(JsonElement jsonElement, Class<?> modelCLass) {
        if (!jsonElement.isJsonObject()) {
            jsonElement = new JsonObject();
            return jsonElement;
        }
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        Field[] fields = modelCLass.getDeclaredFields();
        for (Field field : fields) {
            // getType gives the raw Class, so a List<Steps> field's name compares equal to
            // "java.util.List". getGenericType would give a parameterised type instead.
            Class type = field.getType();// 注意为什么不用getGenericType
            SerializedName serializedName = field.getAnnotation(SerializedName.class);
            String fieldName = field.getName();
            String[] alternate = null;
            if (serializedName != null) {
                fieldName = serializedName.value();
                alternate = serializedName.alternate();
            }
            // Looks up the SerializedName value first, then each alternate in order, and the first
            // key found wins. fieldName is updated so that later removals hit the key that is
            // actually present. A field whose key is absent is skipped.
            JsonElement fieldValue = jsonObject.get(fieldName);
            if (fieldValue == null) {
                if (alternate != null && alternate.length > 0) {
                    for (String s : alternate) {
                        fieldValue = jsonObject.get(s);
                        if (fieldValue != null) {
                            fieldName = s;
                            break;
                        }
                    }
                }
                if (fieldValue == null)
                    continue; // 没有此数据不做处理
            }
            // An array given for a field that is neither a List nor an array is dropped.
            if ((fieldValue.isJsonArray())
                    && (!type.getName().equals("java.util.List"))
                    && (!type.isArray())) {
                jsonObject.remove(fieldName);
            } else if ((!fieldValue.isJsonArray())
                    && (type.getName().equals("java.util.List"))) {
                // Anything other than an array given for a List field is dropped, for example
                // "steps": {}.
                jsonObject.remove(fieldName);
            } else if ((!fieldValue.isJsonObject())
                    && (type.getName().startsWith("com.galvomex.agent.entity"))) {
                // Types in the entity package, nested ones such as AttendanceDetails$Data
                // included, need a JSON object. Strings, numbers and explicit nulls are dropped
                // for them.
                jsonObject.remove(fieldName);
            } else {
                if (fieldValue.isJsonObject() && !type.getName().startsWith("com.galvomex.agent.entity")) {
                    // An object given for a field of any type outside the entity package is
                    // dropped, such as a String, an int or a Map.
                    jsonObject.remove(fieldName);
                }

                if (fieldValue.isJsonObject() && type.getName().startsWith("com.galvomex.agent.entity")) {
                    // Recurses into the nested object. The changes land in the same tree that is
                    // deserialised at the end.
                    checkJson(fieldValue, type);
                }

                if (fieldValue.isJsonArray() && type.getName().equals("java.util.List")) {
                    Type genericType = field.getGenericType();
                    // Only lists whose element type is in the entity package are walked.
                    // List<String> and similar lists are left alone.
                    if (genericType.toString().contains("com.galvomex.agent.entity")) {
                        JsonArray jsonArray = fieldValue.getAsJsonArray();
                        ParameterizedType pt = (ParameterizedType) field.getGenericType();
                        Class<?> elementClass = (Class<?>) pt.getActualTypeArguments()[0]; // 获取list对象类型
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // The return value is ignored here, so only object elements are
                            // cleaned in place, and elements that are not objects stay as they
                            // are.
                            checkJson(jsonArray.get(i), elementClass);
                        }
                    }
                }
            }
        }
        // Returns the same element, now edited, unless it was replaced with an empty object above.
        return jsonElement;
    }
    /**
     * These envelope fields are inherited by every entity and are filled by Gson like any other
     * field. checkJson never examines them when parsing a subclass.
     */
    public int code;
    public int status_code;
    public String message;
    public String msg;
    public String resend_url;
    public boolean islock;
    public String verify_mobile;
    public String agency_house_id; //闪电委托
    public String source_id;
    public String uuid;
    public String submit_url;
    public String timeliness; //时效性
}
