/*
 * Concatenates every element of each non-null String[] field declared on the runtime subclass, in
 * the order reflection lists the fields; a plain BaseError declares none, so it returns an empty
 * result.
 */
package com.galvomex.agent.entity;

import java.lang.reflect.Field;

public class BaseError {

    public String getErrText() {
        Class cls = getClass();
        Field[] fields = cls.getDeclaredFields();
        String errText = "";
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                // A field that is not a String[] throws here, and the catch then returns only the
                // text gathered so far.
                String[] errMsg = (String[]) field.get(this);
                if (errMsg != null) {
                    for (String text : errMsg) {
                        errText += text;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errText;
    }
}
