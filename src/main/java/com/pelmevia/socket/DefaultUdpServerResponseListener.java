/*
 * Turns a JSON response string into a call on a subclass method by reflection. onResponse picks a
 * method of the runtime class annotated with UdpResponse and takes each parameter's Paramter value
 * as a JSON key. It then converts that key's value to the parameter's declared type and invokes
 * the method. Strings and numbers are read directly, List parameters go through buildListParamter,
 * and other types go through buildObjectParamter. These two recurse into each other for nested
 * fields and use FieldMap names as keys where present. JSON and reflection errors are caught and
 * logged or printed rather than rethrown, and onStart and onTimeout do nothing here.
 */
package com.pelmevia.socket;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultUdpServerResponseListener implements UdpClient.UdpServerResponseListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onResponse(String response) {
        // getDeclaredMethods covers only the subclass's own methods, not inherited ones, and its
        // order is unspecified, so with several annotated methods the one picked is not fixed.
        Method[] methods = this.getClass().getDeclaredMethods();
        Method responseMethod = null;
        for (Method temp : methods) {
            UdpResponse ur = temp.getAnnotation(UdpResponse.class);
            if (ur != null) {
                responseMethod = temp;
                break;
            }
        }
        // With no annotated method, the response is ignored.
        if (responseMethod != null) {
            Annotation[][] annotations = responseMethod.getParameterAnnotations();
            Class<?>[] types = responseMethod.getParameterTypes();
            String[] paramter = new String[types.length];
            Type[] types1 = responseMethod.getGenericParameterTypes();
            // A parameter without a Paramter annotation keeps a null key in its slot.
            for (int i = 0; i < types.length; i++) {
                for (Annotation temp : annotations[i]) {
                    if (temp instanceof Paramter) {
                        paramter[i] = ((Paramter) temp).value();
                    }
                }
            }

            // Slots left unset stay null; for a primitive parameter, invoke then throws
            // IllegalArgumentException, which is caught and printed below.
            Object[] parameter = new Object[types.length];
            try {
                JSONObject object = new JSONObject(response);
                for (int i = 0; i < types.length; i++) {
                    Class<?> type = types[i];
                    Log.d("DefaultUdpServerResponseListener","type is "+type.getName());
                    // A missing key skips only that argument instead of failing the whole
                    // response.
                    if (!object.has(paramter[i])) {
                        continue;
                    }
                    if (type == String.class) {
                        parameter[i] = object.getString(paramter[i]);
                    } else if (type == Integer.class || type == Integer.TYPE) {
                        parameter[i] = object.getInt(paramter[i]);
                    } else if (type == Short.class || type == Short.TYPE) {
                        parameter[i] = (short) object.getInt(paramter[i]);
                    } else if (type == Byte.class || type == Byte.TYPE) {
                        // Narrowing casts keep only the low bits, so for example a JSON value of
                        // 300 arrives in a byte parameter as 44.
                        parameter[i] = (byte) object.getInt(paramter[i]);
                    } else if (type == Long.class || type == Long.TYPE) {
                        parameter[i] = object.getLong(paramter[i]);
                    } else if (type == Double.class || type == Double.TYPE) {
                        parameter[i] = object.getDouble(paramter[i]);
                    } else if (type == Float.class || type == Float.TYPE) {
                        parameter[i] = (float) object.getDouble(paramter[i]);
                    } else if (type == List.class) {
                        // The element class comes from the generic signature, so only a concrete
                        // argument such as List<Foo> is filled; a raw List or a type variable
                        // leaves the argument null.
                        if (types1[i] instanceof ParameterizedType) {
                            Type[] types_list = ((ParameterizedType) types1[i]).getActualTypeArguments();
                            if (types_list.length >= 1) {
                                if (types_list[0] instanceof Class) {
                                    parameter[i] = buildListParamter((Class<?>) types_list[0], object.getJSONArray(paramter[i]));
                                }
                            }
                        }
                    } else {
                        // Any other type is treated as a nested JSON object and filled field by
                        // field.
                        parameter[i] = buildObjectParamter(type, object.getJSONObject(paramter[i]));
                    }
                }
                // A JSONException anywhere in the loop jumps past this line, so the handler is
                // never invoked with partially converted arguments.
                responseMethod.invoke(this, parameter);
            } catch (JSONException e) {
                // Prints the stack trace into a string so the whole trace goes to Log.e.
                StringWriter str = new StringWriter();
                PrintWriter pw = new PrintWriter(str, true);
                e.printStackTrace(pw);
                pw.flush();
                str.flush();
                Log.e("DefaultUdpServerResponseListener", str.toString());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTimeout() {

    }

    /**
     * Builds one instance of clz per array element through its no-argument constructor, mapping
     * JSON keys onto declared fields. Elements that are not JSON objects, or whose instance cannot
     * be created, are skipped, so the result can be shorter than the array.
     */
    private List<?> buildListParamter(Class<?> clz, JSONArray array) {
        List<Object> list = new ArrayList<Object>();
        for (int j = 0; j < array.length(); j++) {
            JSONObject object = null;
            try {
                object = array.getJSONObject(j);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            try {
                Object obj = clz.newInstance();
                // getDeclaredFields excludes superclass fields, so inherited fields are not
                // filled.
                Field[] fields = clz.getDeclaredFields();
                for (Field temp : fields) {
                    String str_filed = temp.getName();

                    FieldMap fm = temp.getAnnotation(FieldMap.class);
                    // FieldMap replaces the field name as the JSON key, letting the two differ.
                    if (fm != null) {
                        str_filed = fm.value();
                    }
                    Object object_filed = null;
                    // An absent key leaves the field at the value the constructor gave it.
                    if (object.has(str_filed)) {
                        try {
                            if (temp.getType() == String.class) {
                                object_filed = object.getString(str_filed);
                            } else if (temp.getType() == Integer.class || temp.getType() == Integer.TYPE) {
                                object_filed = object.getInt(str_filed);
                            } else if (temp.getType() == Short.class || temp.getType() == Short.TYPE) {
                                object_filed = (short) object.getInt(str_filed);
                            } else if (temp.getType() == Byte.class || temp.getType() == Byte.TYPE) {
                                object_filed = (byte) object.getInt(str_filed);
                            } else if (temp.getType() == Long.class || temp.getType() == Long.TYPE) {
                                object_filed = object.getLong(str_filed);
                            } else if (temp.getType() == Double.class || temp.getType() == Double.TYPE) {
                                object_filed = object.getDouble(str_filed);
                            } else if (temp.getType() == Float.class || temp.getType() == Float.TYPE) {
                                object_filed = (float) object.getDouble(str_filed);
                            } else if (temp.getType() == List.class) {
                                Type type = temp.getGenericType();
                                if (type instanceof ParameterizedType) {
                                    Type[] types_list = ((ParameterizedType) type).getActualTypeArguments();
                                    if (types_list.length >= 1) {
                                        if (types_list[0] instanceof Class) {
                                            object_filed = buildListParamter((Class<?>) types_list[0], object.getJSONArray(str_filed));
                                        }
                                    }
                                }
                            } else {
                                object_filed = buildObjectParamter(temp.getType(), object.getJSONObject(str_filed));
                            }
                        } catch (JSONException e) {
                            StringWriter str = new StringWriter();
                            PrintWriter pw = new PrintWriter(str, true);
                            e.printStackTrace(pw);
                            pw.flush();
                            str.flush();
                            Log.e("DefaultUdpServerResponseListener", str.toString());
                        }

                        // Runs even after a conversion error, in which case object_filed is still
                        // null; access is opened only around the write so private fields can be
                        // set.
                        temp.setAccessible(true);
                        temp.set(obj, object_filed);
                        temp.setAccessible(false);
                    }
                }
                list.add(obj);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Applies the same field-mapping rules as buildListParamter to a single object. It returns
     * null when clz cannot be instantiated or accessed, which leaves the caller's argument or
     * field null.
     */
    private Object buildObjectParamter(Class<?> clz, JSONObject object) {
        try {
            Object obj = clz.newInstance();
            Field[] fields = clz.getDeclaredFields();
            for (Field temp : fields) {
                String str_filed = temp.getName();
                FieldMap fm = temp.getAnnotation(FieldMap.class);
                if (fm != null) {
                    str_filed = fm.value();
                }
                Object object_filed = null;
                if (object.has(str_filed)) {
                    try {
                        if (temp.getType() == String.class) {
                            object_filed = object.getString(str_filed);
                        } else if (temp.getType() == Integer.class || temp.getType() == Integer.TYPE) {
                            object_filed = object.getInt(str_filed);
                        } else if (temp.getType() == Short.class || temp.getType() == Short.TYPE) {
                            object_filed = (short) object.getInt(str_filed);
                        } else if (temp.getType() == Byte.class || temp.getType() == Byte.TYPE) {
                            object_filed = (byte) object.getInt(str_filed);
                        } else if (temp.getType() == Long.class || temp.getType() == Long.TYPE) {
                            object_filed = object.getLong(str_filed);
                        } else if (temp.getType() == Double.class || temp.getType() == Double.TYPE) {
                            object_filed = object.getDouble(str_filed);
                        } else if (temp.getType() == Float.class || temp.getType() == Float.TYPE) {
                            object_filed = (float) object.getDouble(str_filed);
                        } else if (temp.getType() == List.class) {
                            Type type = temp.getGenericType();
                            if (type instanceof ParameterizedType) {
                                Type[] types_list = ((ParameterizedType) type).getActualTypeArguments();
                                if (types_list.length >= 1) {
                                    if (types_list[0] instanceof Class) {
                                        object_filed = buildListParamter((Class<?>) types_list[0], object.getJSONArray(str_filed));
                                    }
                                }
                            }
                        } else {
                            // Recursion depth follows the JSON nesting, since each level consumes
                            // one nested object.
                            object_filed = buildObjectParamter(temp.getType(), object.getJSONObject(str_filed));
                        }
                    } catch (JSONException e) {
                        StringWriter str = new StringWriter();
                        PrintWriter pw = new PrintWriter(str, true);
                        e.printStackTrace(pw);
                        pw.flush();
                        str.flush();
                        Log.e("DefaultUdpServerResponseListener", str.toString());
                    }
                    temp.setAccessible(true);
                    temp.set(obj, object_filed);
                    temp.setAccessible(false);
                }
            }
            return obj;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
