/*
 * Parses JSON text into a tree of wrapper nodes and converts a node back into a requested Java
 * type. The constructor recurses: an object or array has its values replaced by child wrappers,
 * and a scalar keeps its raw text. Each node resolves a class name by looking up its dotted path
 * from the root in a "path:class" map. That map is built once at the root and shared by reference
 * with every descendant. getRelectObject walks the tree back down, converting each child with
 * getRelectObject(null), which loads only class names listed in the caller's wrapper-types string.
 */
package org.json.util;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONWrapper {
	/**
	 * An object whose "clsId" equals this constant is read as an envelope with "name",
	 * "wrapperTypes" and "value" keys, not as a plain map.
	 */
	public static final String WRAPPER_CLS_ID = "ufgov.portal.common.Param";

	String wrapperType = "";
	Object value = null;
	JSONWrapper parent = null;

	/**
	 * Only stored and printed; children are always built with null here.
	 */
	Boolean jsValueIsArray = null;
	String nameOrIndex = "";
	/**
	 * Children hold the root's map, not a copy, so all keys are full dotted paths starting at the
	 * root's name.
	 */
	private Map wrapperTypeMap = null;
	/** the wrapperTypes that the caller gave; only their classes are loaded */
	private String callerWrapperTypes = "";

	/**
	 * Any failure while building the JSON yields an empty string rather than an exception.
	 */
	public String toString() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("nameOrIndex", nameOrIndex);
			jsonObj.put("wrapperType", wrapperType);
			jsonObj.put("value", JSONUtil.toStr(value));
			jsonObj.put("jsValueIsArray", jsValueIsArray);
			return jsonObj.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Normalises each ";"-separated entry to "fullPath:class" under the root name. For root "root"
	 * and "java.util.HashMap;a:java.util.ArrayList", the entry "a:java.util.ArrayList" becomes
	 * "root.a:java.util.ArrayList" and the bare "java.util.HashMap" becomes
	 * "root:java.util.HashMap". The loop runs backwards, so with duplicate paths the entry listed
	 * first is put last and wins.
	 */
	private Map getWrapperTypeMap(String wrapperTypes, String nameOrIndex,
			JSONTokener jsonTokener) throws JSONException {
		if (!JSONUtil.hasStringValue(wrapperTypes)) {
			return null;
		}
		String[] wrapperTypeArr = wrapperTypes.split(";");
		HashMap htMap = new HashMap();
		for (int nn = wrapperTypeArr.length - 1; nn > -1; nn--) {
			// Trimming is only used to skip blank entries; the untrimmed text is what gets stored,
			// so surrounding spaces stay in keys and class names.
			if (!JSONUtil.hasStringValue(wrapperTypeArr[nn].trim())) {
				continue;
			}

			int nidx = wrapperTypeArr[nn].indexOf(":");
			if (nidx < 0) {
				wrapperTypeArr[nn] = nameOrIndex + ":" + wrapperTypeArr[nn];
			} else if (nidx == 0) {
				wrapperTypeArr[nn] = nameOrIndex + wrapperTypeArr[nn];
			} else {
				// An entry that holds the root name anywhere after its first character is
				// rejected; every other entry with a colon gets the root name prefixed.
				nidx = wrapperTypeArr[nn].indexOf(nameOrIndex);
				if (nidx > 0) {
					throw jsonTokener.syntaxError("JSONWrapper.wrapperTypes:"
							+ wrapperTypes);
				}
				if (wrapperTypeArr[nn].startsWith(".")) {
					wrapperTypeArr[nn] = nameOrIndex + wrapperTypeArr[nn];
				} else {
					wrapperTypeArr[nn] = nameOrIndex + "." + wrapperTypeArr[nn];
				}
			}
			String[] paramName_ParamClass = wrapperTypeArr[nn].split(":");
			// Exactly one colon is allowed, so "a:" (which splits to one part) or a name
			// containing a second colon raises a syntax error.
			if (paramName_ParamClass.length != 2) {
				throw jsonTokener.syntaxError("");
			}
			htMap.put(paramName_ParamClass[0], paramName_ParamClass[1]);
		}
		return htMap;
	}

	/**
	 * Recurses up the parent chain, e.g. root "root", child "items", grandchild "0" gives
	 * "root.items.0".
	 */
	private String getFullNameOrIndex() {
		return (parent == null) ? nameOrIndex : parent.getFullNameOrIndex()
				+ "." + nameOrIndex;
	}

	/**
	 * A linear scan of the shared map; it returns "" when there is no map, this node has no name,
	 * or no key equals the full path.
	 */
	private String getClassFromWrapperTypeMap(Map wrapperTypeMap) {
		if (wrapperTypeMap == null || !JSONUtil.hasStringValue(nameOrIndex)) {
			return "";
		}

		for (Iterator keys = wrapperTypeMap.entrySet().iterator(); keys
				.hasNext();) {
			Map.Entry e = (Map.Entry) keys.next();
			String paramName = JSONUtil.toStr(e.getKey());
			String fullNameOrIndex = getFullNameOrIndex();
			if (paramName.equals(fullNameOrIndex)) {
				return JSONUtil.toStr(e.getValue());
			}
		}
		return "";
	}

	private JSONWrapper(String nameOrIndex, JSONWrapper parent, String strValue,
			String wrapperTypes, Boolean jsValueIsArray) throws JSONException {
		JSONTokener jsonTokener;
		this.parent = parent;
		this.callerWrapperTypes = parent == null ? JSONUtil.toStr(wrapperTypes)
				: parent.callerWrapperTypes;
		jsonTokener = new JSONTokener(strValue);
		this.jsValueIsArray = jsValueIsArray;
		// Peeks the first non-blank character and steps back, so the JSONObject or JSONArray
		// parser still sees the opening bracket.
		char cNextClean = jsonTokener.nextClean();
		jsonTokener.back();
		if (cNextClean == '{') {
			JSONObject jsonObj = new JSONObject(jsonTokener);
			if (!jsonObj.has("clsId")
					|| !WRAPPER_CLS_ID.equals(jsonObj.getString("clsId"))) {
				// Plain maps default to the name "mapName", which then prefixes every path in the
				// map.
				this.nameOrIndex = JSONUtil.hasStringValue(nameOrIndex) ? nameOrIndex
						: "mapName";
				if (this.parent == null) {
					if (!JSONUtil.hasStringValue(wrapperTypes)) {
						jsonTokener.syntaxError("must have wrapperTypes ");
					}
					this.wrapperTypeMap = getWrapperTypeMap(wrapperTypes,
							this.nameOrIndex,
							jsonTokener);
				} else {
					wrapperTypeMap = this.parent.wrapperTypeMap;
				}
				this.wrapperType = getClassFromWrapperTypeMap(wrapperTypeMap);
				// Each value is re-read as text and parsed into a child wrapper, replacing the
				// original value under the same key. Children get empty wrapper types and rely on
				// the shared map.
				for (Iterator keys = jsonObj.keys(); keys.hasNext();) {
					String key = JSONUtil.toStr(keys.next());
					JSONWrapper jsonWrapperValue = new JSONWrapper(key, this,
							jsonObj.getString(key), "", null);
					jsonObj.put(key, jsonWrapperValue);
				}
				this.value = jsonObj;
				return;
			}
			// Envelope: the name comes from "name", else the given name, else "root".
			this.nameOrIndex = jsonObj.has("name") ? jsonObj.getString("name")
					: JSONUtil.hasStringValue(nameOrIndex) ? nameOrIndex
							: "root";
			// A non-null "wrapperTypes" inside the envelope replaces the constructor argument when
			// the map is built.
			if (jsonObj.has("wrapperTypes") && !jsonObj.isNull("wrapperTypes")) {
				wrapperTypes = jsonObj.getString("wrapperTypes");
			}
			this.wrapperTypeMap = parent == null ? getWrapperTypeMap(
					wrapperTypes, this.nameOrIndex,
					jsonTokener)
					: this.parent.wrapperTypeMap;
			this.wrapperType = getClassFromWrapperTypeMap(wrapperTypeMap);
			if (jsonObj.has("value")) {
				// The payload child reuses this node's name, so its path repeats it, e.g.
				// "root.root"; map keys for the payload must be written that way.
				this.value = new JSONWrapper(this.nameOrIndex, this, jsonObj
						.getString("value"), "", null);
			} else {
				// With no "value" key, the envelope holds an empty string and has no child.
				this.value = "";
			}
		} else if (cNextClean == '[') {
			JSONArray jsonArr = new JSONArray(jsonTokener);
			// Unnamed arrays default to "listName"; a root array without wrapper types always
			// fails.
			this.nameOrIndex = JSONUtil.hasStringValue(nameOrIndex) ? nameOrIndex
					: "listName";
			if (parent == null) {
				if (!JSONUtil.hasStringValue(wrapperTypes)) {
					throw jsonTokener.syntaxError(" array must have wrapperTypes. strValue:"
							+ strValue + ",jsValueIsArray:" + jsValueIsArray + ".");
				}
				wrapperTypeMap = getWrapperTypeMap(wrapperTypes,
						this.nameOrIndex,
						jsonTokener);
			} else {
				wrapperTypeMap = parent.wrapperTypeMap;
			}
			this.wrapperType = getClassFromWrapperTypeMap(wrapperTypeMap);
			JSONWrapper jsonWrapperOld = null;
			// Elements are named by their index. An element with no mapped class inherits the
			// previous one's, so mapping only "listName.0" to X types every element: element 1
			// finds no "listName.1" key and copies X, and element 2 copies from element 1.
			for (int nn = 0; nn < jsonArr.length(); nn++) {
				JSONWrapper jsonWrapper = new JSONWrapper(String.valueOf(nn),
						this, jsonArr.getString(nn), "", null);
				if (!JSONUtil.hasStringValue(jsonWrapper.wrapperType)
						&& jsonWrapperOld != null) {
					jsonWrapper.wrapperType = jsonWrapperOld.wrapperType;
				}
				jsonArr.put(nn, jsonWrapper);
				jsonWrapperOld = jsonWrapper;
			}
			this.value = jsonArr;
		} else {
			// Scalars keep the raw text. A root scalar has no map, so the wrapperTypes argument
			// itself is taken as its class name.
			this.nameOrIndex = nameOrIndex;
			this.value = strValue;
			wrapperTypeMap = parent == null ? null : parent.wrapperTypeMap;
			wrapperType = wrapperTypeMap == null ? wrapperTypes
					: getClassFromWrapperTypeMap(wrapperTypeMap);
		}
	}

	/**
	 * With no wrapper types, a top-level array throws, and a plain object gets no class mapping
	 * unless it is an envelope carrying its own "wrapperTypes".
	 */
	public JSONWrapper(String strValue) throws JSONException {
		this(strValue, "", null);
	}

	public JSONWrapper(String strValue, String wrapperTypes,
			Boolean jsValueIsArray) throws JSONException {
		this("", null, strValue, wrapperTypes, jsValueIsArray);
	}

	/**
	 * Wraps an already built value without parsing. The given types string serves directly as the
	 * class name and as the list of loadable classes; the name stays "" and there is no map.
	 */
	public JSONWrapper(Object value, Boolean jsValueIsArray, String wrapperTypes)
			throws JSONException {
		this.parent = null;
		wrapperType = wrapperTypes;
		callerWrapperTypes = JSONUtil.toStr(wrapperTypes);
		this.jsValueIsArray = jsValueIsArray;
		this.value = value;
	}

	/**
	 * Returns the first element of a JSONArray, unwrapped to its raw value if it is a wrapper. It
	 * gives null for null or an empty array and returns any non-array unchanged.
	 */
	private static Object getIfJSONArray0(Object value) {
		if (value == null) {
			return null;
		}
		if (!(value instanceof JSONArray)) {
			return value;
		}
		JSONArray jsonArray = (JSONArray) value;
		if (jsonArray.length() == 0) {
			return null;
		}
		Object objVal = JSONUtil.getFromJSONArray(jsonArray, 0);
		if (objVal instanceof JSONWrapper) {
			return ((JSONWrapper) objVal).value;
		}
		return objVal;
	}

	public Object getRelectObject(Class toBeanClass) {
		if (toBeanClass == null) {
			// a class named by the JSON text itself, not by the caller, is not loaded
			if (!JSONUtil.hasStringValue(wrapperType) || !Arrays.asList(
					callerWrapperTypes.split("[;:]")).contains(wrapperType)) {
				return value;
			}
			try {
				Class cls = Class.forName(wrapperType);
				return getRelectObject(cls);
			} catch (Exception e) {
				e.printStackTrace();
				return value;
			}
		}
		if (String.class.equals(toBeanClass)) {
			return JSONUtil.toStr(value);
		} else if (boolean.class.equals(toBeanClass)
				|| Boolean.class.equals(toBeanClass)) {
			// Primitive targets default a missing value to "false" or "0", while boxed targets
			// return null when there is no text. Non-numeric text makes valueOf throw a
			// NumberFormatException that is not caught here.
			return Boolean.valueOf(JSONUtil.toStr(value, "false"));
		} else if (short.class.equals(toBeanClass)) {
			return Short.valueOf(JSONUtil.toStr(value, "0"));
		} else if (Short.class.equals(toBeanClass)) {
			return JSONUtil.hasStringValue(value) ? Short.valueOf(JSONUtil
					.toStr(value, "0")) : null;
		} else if (int.class.equals(toBeanClass)) {
			return Integer.valueOf(JSONUtil.toStr(value, "0"));
		} else if (Integer.class.equals(toBeanClass)) {
			return JSONUtil.hasStringValue(value) ? Integer.valueOf(JSONUtil
					.toStr(value, "0")) : null;
		} else if (long.class.equals(toBeanClass)) {
			return Long.valueOf(JSONUtil.toStr(value, "0"));
		} else if (Long.class.equals(toBeanClass)) {
			return JSONUtil.hasStringValue(value) ? Long.valueOf(JSONUtil.toStr(
					value, "0")) : null;
		} else if (float.class.equals(toBeanClass)) {
			return Float.valueOf(JSONUtil.toStr(value, "0"));
		} else if (Float.class.equals(toBeanClass)) {
			return JSONUtil.hasStringValue(value) ? Float.valueOf(JSONUtil
					.toStr(value, "0")) : null;
		} else if (double.class.equals(toBeanClass)) {
			return Double.valueOf(JSONUtil.toStr(value, "0"));
		} else if (Double.class.equals(toBeanClass)) {
			return JSONUtil.hasStringValue(value) ? Double.valueOf(JSONUtil
					.toStr(value, "0")) : null;
		} else if (BigDecimal.class.equals(toBeanClass)) {
			return JSONUtil.hasStringValue(value) ? new BigDecimal(JSONUtil
					.toStr(value, "0")) : null;
		} else if (Character.class.equals(toBeanClass)
				|| char.class.equals(toBeanClass)) {
			String mTmp = JSONUtil.toStr(value, "");
			// Only the first character is kept; empty text gives null, even for primitive char.
			return (mTmp.length() == 0) ? null : Character.valueOf(mTmp.charAt(0));
		} else if (StringBuffer.class.equals(toBeanClass)) {
			return new StringBuffer(JSONUtil.toStr(value, ""));
		} else if (java.sql.Date.class.equals(toBeanClass)) {
			return JSONUtil.getSqlDate(JSONUtil.toStr(value, null), null);
		} else if (java.sql.Time.class.equals(toBeanClass)) {
			return JSONUtil.getSqlTime(JSONUtil.toStr(value, null), null);
		} else if (java.sql.Timestamp.class.equals(toBeanClass)) {
			return JSONUtil.getSqlTimestamp(JSONUtil.toStr(value, null), null);
		} else if (java.util.Date.class.equals(toBeanClass)) {
			return JSONUtil.getDate(JSONUtil.toStr(value, null), null);
		} else if (JSONObject.class.isAssignableFrom(toBeanClass)) {
			if (!JSONUtil.hasStringValue(value)) {
				return null;
			}
			if (!(value instanceof JSONObject)) {
				return value;
			}
			// Creates the requested JSONObject subclass reflectively and copies every key,
			// converting wrapper children recursively. Any key that cannot be read or put makes
			// the whole result null.
			JSONReturnObject ret = ReflectUtil.newObjectByClass(toBeanClass);
			if (ret.isRet() && ret.getValue() != null) {
				JSONObject jsonNew = (JSONObject) ret.getValue();
				JSONObject jsonObject = (JSONObject) value;
				for (Iterator keys = jsonObject.keys(); keys.hasNext();) {
					String key = JSONUtil.toStr(keys.next());
					JSONReturnObject retO = getObjectFromJSONObject(jsonObject,
							key);
					if (!retO.isRet() || retO.getValue() == null) {
						return null;
					}
					try {
						jsonNew
								.put(
										key,
										(retO.value instanceof JSONWrapper) ? ((JSONWrapper) retO.value)
												.getRelectObject(null)
												: retO.getValue());
					} catch (Exception e) {
						return null;
					}
				}
				return jsonNew;
			}
			return null;
		} else if (JSONArray.class.isAssignableFrom(toBeanClass)) {
			if (!JSONUtil.hasStringValue(value)) {
				return null;
			}
			if (!(value instanceof JSONArray)) {
				return value;
			}
			// Same as the object case, but preserves element order; one failing element discards
			// the whole array.
			JSONReturnObject ret = ReflectUtil.newObjectByClass(toBeanClass);
			if (ret.isRet() && ret.getValue() != null) {
				JSONArray jsonArrayNew = (JSONArray) ret.getValue();
				JSONArray jsonArray = (JSONArray) value;
				for (int nn = 0; nn < jsonArray.length(); nn++) {
					JSONReturnObject retO = getObjectFromJSONArray(jsonArray,
							nn);
					if (!retO.isRet() || retO.getValue() == null) {
						return null;
					}
					try {
						jsonArrayNew
								.put(
										(retO.getValue() instanceof JSONWrapper) ? ((JSONWrapper) retO
												.getValue())
												.getRelectObject(null)
												: retO.getValue());
					} catch (Exception e) {
						return null;
					}
				}
				return jsonArrayNew;
			}
			return null;
		} else if (List.class.isAssignableFrom(toBeanClass)) {
			if (!JSONUtil.hasStringValue(value)) {
				return null;
			}
			if (!(value instanceof JSONArray)) {
				return value;
			}
			// The List interface cannot be instantiated, so it is replaced by ArrayList.
			// Unreadable elements are added as null so indexes keep lining up with the JSON array.
			if (toBeanClass.equals(List.class)) {
				toBeanClass = java.util.ArrayList.class;
			}
			JSONReturnObject ret = ReflectUtil.newObjectByClass(toBeanClass);
			if (ret.isRet() && ret.getValue() != null) {
				java.util.List list = (java.util.List) ret.getValue();
				JSONArray jsonArray = (JSONArray) value;
				for (int nn = 0; nn < jsonArray.length(); nn++) {
					JSONReturnObject retChild = getObjectFromJSONArray(
							jsonArray, nn);
					if (!retChild.isRet() || retChild.getValue() == null) {
						list.add(null);
						continue;
					}
					Object o = retChild.getValue();
					list.add((o instanceof JSONWrapper) ? ((JSONWrapper) o)
							.getRelectObject(null) : o);
				}
				return list;
			}
			return null;
		} else if (Map.class.isAssignableFrom(toBeanClass)) {
			if (!JSONUtil.hasStringValue(value)) {
				return null;
			}
			if (!(value instanceof JSONObject)) {
				return value;
			}
			// The Map interface likewise becomes HashMap; keys keep the JSON key text.
			if (toBeanClass.equals(Map.class)) {
				toBeanClass = HashMap.class;
			}

			JSONReturnObject ret = ReflectUtil.newObjectByClass(toBeanClass);
			if (ret.isRet() && ret.getValue() != null) {
				java.util.Map map = (java.util.Map) ret.getValue();
				JSONObject jsonObject = (JSONObject) value;
				for (Iterator keys = jsonObject.keys(); keys.hasNext();) {
					String key = JSONUtil.toStr(keys.next());
					JSONReturnObject retChild = getObjectFromJSONObject(
							jsonObject, key);
					if (!retChild.isRet() || retChild.getValue() == null) {
						map.put(key, null);
					}
					Object o = retChild.getValue();
					map.put(key, (o instanceof JSONWrapper) ? ((JSONWrapper) o)
							.getRelectObject(null) : o);
				}
				return map;
			}
			return null;
		} else if (java.util.Set.class.isAssignableFrom(toBeanClass)) {
			if (!JSONUtil.hasStringValue(value)) {
				return null;
			}
			// Sets are not built from JSON; the stored value is returned as is.
			return value;
		} else {
			if (!JSONUtil.hasStringValue(value)) {
				return null;
			}

			// StringBuilder is compared by name and built through its String constructor from the
			// value's text.
			if ("java.lang.StringBuilder".equals(toBeanClass.getName())) {
				JSONReturnObject ret = ReflectUtil.invokeConstructor(
						toBeanClass, JSONUtil.toStr(value, ""));
				return ret.isRet() ? ret.getValue() : null;
			}

			if (value == null || !(value instanceof JSONObject)) {
				return value;
			}
			// Any other target is built from the JSONObject by ReflectUtil. Non-object values are
			// returned unconverted, and a failed build gives null.
			JSONReturnObject ret = ReflectUtil.newObjectByClass(toBeanClass,
					(JSONObject) value);
			return ((ret.isRet() && ret.getValue() != null) ? ret.getValue()
					: null);
		}
	}

	/**
	 * A null array is reported as success with a null value; a bad index makes get throw, and that
	 * exception is returned inside a fault object instead.
	 */
	public static JSONReturnObject getObjectFromJSONArray(JSONArray jsonArray,
			int index) {
		try {
			return new JSONSuccessObject("success ",
					(jsonArray == null) ? null : jsonArray.get(index));
		} catch (Exception e) {
			JSONFaultObject faultObject = new JSONFaultObject(
					"JSONWrapper.getObjectFromJSONArray fault");
			faultObject.setException(e);
			return faultObject;
		}
	}

	/**
	 * A null object or empty key gives success with null. A key that is absent makes get throw,
	 * which is turned into a fault.
	 */
	public static JSONReturnObject getObjectFromJSONObject(
			JSONObject jsonObject, String key) {
		try {
			return new JSONSuccessObject("sucesses",
					(jsonObject == null || !JSONUtil.hasStringValue(key)) ? null
							: jsonObject.get(key));

		} catch (Exception e) {
			JSONFaultObject faultObject = new JSONFaultObject(
					"JSONWrapper.getObjectFromJSONArray fault ");
			faultObject.setException(e);
			return faultObject;
		}
	}

	/**
	 * Returns the same JSONObject on success. A null object or null key ends up as a fault rather
	 * than an exception.
	 */
	public static JSONReturnObject putValueToJSONObject(
			JSONObject jsonObject, String key, Object value) {
		try {
			jsonObject.put(key, value);
			return new JSONSuccessObject("sucesses", jsonObject);
		} catch (Exception e) {
			JSONFaultObject faultObject = new JSONFaultObject(
					"JSONWrapper.getObjectFromJSONArray fault");
			faultObject.setException(e);
			return faultObject;
		}
	}

	public static void main(String[] args) {
	}

	public String getNameOrIndex() {
		return nameOrIndex;
	}

	/**
	 * Renaming changes the full paths of descendants, which are computed on demand, but class
	 * names already resolved at construction are not looked up again.
	 */
	public void setNameOrIndex(String nameOrIndex) {
		this.nameOrIndex = nameOrIndex;
	}

}
