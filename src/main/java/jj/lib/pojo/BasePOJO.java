/*
 * Reflection helpers for bean-like subclasses, built on public no-argument getters. They write an
 * object as a JavaScript-style literal with unquoted names and single-quoted strings, as a bare
 * array of values, or as an array of property names. The serialising, hashing and equality methods
 * all walk from the object's own class up to the class directly below BasePOJO, handling each
 * class's declared members in turn, so BasePOJO's and Object's methods are never included.
 * copyFromTo and assignFromRequest fill setters from another object's getters or from servlet
 * request parameters and return how many setters succeeded. Reflection failures are swallowed per
 * property, which then simply drops out of the result.
 */
package jj.lib.pojo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletRequest;

import jj.lib.common.data.json.JSONable;
import jj.lib.util.DateUtil;

import org.json.util.JSONUtil;

public abstract class BasePOJO {
	/**
	 * Seed for _hashCode; each walked class's contribution is added onto a running total that
	 * starts here.
	 */
	public final int HASHCODE_PUBLIC = 1371;
    public BasePOJO() {
    }
    
    /**
     * An empty field set with include false selects every property; e.g. a subclass with getId()
     * returning 7 and isActive() returning true gives {id:7,active:true}, entry order following
     * reflection order.
     */
    public String toJSONString(Object obj){
    	StringBuffer sb = new StringBuffer();
    	this._toJSON(obj, Collections.EMPTY_SET, false, sb);
    	return sb.toString();
    }
    /**
     * Writes one brace pair around the properties of each class from obj's class up to, but not
     * including, BasePOJO; obj's class is expected to descend from BasePOJO, because the loop
     * stops only at the class whose superclass it is.
     */
    public void _toJSON(Object obj, Collection fields, boolean include, StringBuffer sb){
        sb.append('{');
        Class cl = obj.getClass();
        while(true){
        	// True only for the last class of the walk; it tells the body to drop the trailing
        	// comma, so commas written by earlier subclass sections remain as separators.
        	boolean cond = BasePOJO.class.equals(cl.getSuperclass());
        	_toJSONBody(cl, obj, fields, include, sb, cond);
        	if(!cond) {
        		cl = cl.getSuperclass();
        	}else {
        		break;
        	}
        }
        sb.append('}');
    }    
    /**
     * Appends a name:value, entry for each selected getter declared by cl alone, each followed by
     * a comma.
     */
    public void _toJSONBody(Class cl, Object obj, Collection fields, boolean include, StringBuffer sb, boolean delLastCommaFlag){
        boolean bAll = ((include == false)&&(fields.isEmpty()) )? true : false;
        // Declared methods include private ones; invoking a method BasePOJO may not access throws
        // IllegalAccessException and that getter is skipped through err.
        Method[] ms = cl.getDeclaredMethods();
        for(Method m : ms ){
        	boolean err = false;
        	// Only no-argument, non-void methods can be getters.
        	if((m.getParameterTypes().length > 0)||(m.getReturnType() == void.class)) {
        		continue;
        	}
        	String mName = m.getName();
        	if(((!mName.startsWith("get")) && (!mName.startsWith("is")))
                	||(mName.startsWith("_get")||mName.startsWith("_is")||mName.startsWith("get_")||mName.startsWith("is_")) ) {
        			continue;        		
        	}else {
        		String fName = "";
        		// The prefix is cut and the next letter lowercased: getUserName becomes userName,
        		// isActive becomes active.
        		if(mName.startsWith("get")) {
        			fName = mName.substring(3,4).toLowerCase()+mName.substring(4);
        		}else {
        			fName = mName.substring(2,3).toLowerCase()+mName.substring(3);
        		}
        		
        		// Selects a property when include equals whether its name is listed. Example:
        		// fields {"id"}, include false: getId gives false^true, which is true, so it is
        		// skipped; getName gives false^false, which is false, so it is written.
        		if(bAll || (include^fields.contains(fName))==false ){
		            Object value = null;
		        	try {
						value = m.invoke(obj, new Object[]{});
					} catch (IllegalArgumentException e) {
						err = true;
					} catch (IllegalAccessException e) {
						err = true;
					} catch (InvocationTargetException e) {
						err = true;
					}
					// A getter that throws or cannot be called leaves no entry at all.
					if(!err) {
						// Null becomes an empty quoted string, not the literal null.
						if(value==null){
	                    	sb.append(fName+":"+"'',");	
	                    }else if (value instanceof java.sql.Timestamp) {
	                    	sb.append(fName+":");
		                    sb.append('\'');
		                    sb.append(DateUtil.formatDateTime((Timestamp)value));
		                    sb.append('\'');
		                    sb.append(",");
	                    }
	                    else if (value instanceof java.sql.Date) {
	                    	sb.append(fName+":");
		                    sb.append('\'');
		                    sb.append(DateUtil.formatDateReadable((java.sql.Date)value));
		                    sb.append('\'');
		                    sb.append(",");
	                    }else if (value instanceof java.util.Date) {
	                    	sb.append(fName+":");
		                    sb.append('\'');
		                    sb.append(DateUtil.formatDateTime((java.util.Date)value));
		                    sb.append('\'');
		                    sb.append(",");
	                    }
	                    else if (value instanceof String) {
	                    	sb.append(fName+":");
		                    sb.append('\'');
		                    sb.append(JSONUtil.jsStringEncode(value.toString()));
		                    sb.append('\'');
		                    sb.append(",");
	                    }
	                    else if (value instanceof Boolean) {
	                    	sb.append(fName+":");	                    	
		                    sb.append(value.toString());
		                    sb.append(",");
	                    }
	                    else {
	                    	sb.append(fName+":");
	                    	if(value instanceof JSONable) {
	                    		sb.append(((JSONable)value).toJSON());	
	                    	}else {
	                    		sb.append(value.toString());	
	                    	}
	                    	sb.append(",");
	                    }						
					}
        		}
        	}
        }
        // Only the final class removes a comma, and only if the buffer ends with one; if that
        // class wrote nothing, the comma left by a subclass section is removed instead, so the
        // closing brace does not follow a comma.
        if(delLastCommaFlag ) {
	        if( sb != null && (sb.length() > 1) && (sb.charAt(sb.length()-1)==',') ) {
	        	sb.deleteCharAt(sb.length()-1);
	        }        	
        }        
    }
    /**
     * Same class walk as _toJSON, but writes only values inside square brackets; reflection
     * returns declared methods in no particular order, so a value's position is not tied to its
     * getter name.
     */
    public void _toJSONArray(Object obj, Collection fields, boolean include, StringBuffer sb){
        sb.append('[');
        Class cl = obj.getClass();
        while(true){
        	boolean cond = BasePOJO.class.equals(cl.getSuperclass());
        	_toJSONArrayBody(cl, obj, fields, include, sb, cond);
        	if(!cond) {
        		cl = cl.getSuperclass();
        	}else {
        		break;
        	}
        }
        sb.append(']');
    }   
    /**
     * Filters like _toJSONBody but has no java.sql.Date or java.util.Date branch, so such values
     * fall to the toString branch and are written unquoted; Timestamp keeps its formatted, quoted
     * form.
     */
    public void _toJSONArrayBody(Class cl, Object obj, Collection fields, boolean include, StringBuffer sb, boolean delLastCommaFlag){
        boolean bAll = ((include == false)&&(fields.isEmpty()) )? true : false;
        Method[] ms = cl.getDeclaredMethods();
        for(Method m : ms ){
        	boolean err = false;
        	if((m.getParameterTypes().length > 0)||(m.getReturnType() == void.class)) {
        		continue;
        	}
        	String mName = m.getName();
        	if(((!mName.startsWith("get")) && (!mName.startsWith("is")))
                	||(mName.startsWith("_get")||mName.startsWith("_is")||mName.startsWith("get_")||mName.startsWith("is_")) ) {
        			continue;        		
        	}else {
        		String fName = "";
        		if(mName.startsWith("get")) {
        			fName = mName.substring(3,4).toLowerCase()+mName.substring(4);
        		}else {
        			fName = mName.substring(2,3).toLowerCase()+mName.substring(3);
        		}
        		
        		if(bAll || (include^fields.contains(fName))==false ){
		            Object value = null;
		        	try {
						value = m.invoke(obj, new Object[]{});
					} catch (IllegalArgumentException e) {
						err = true;
					} catch (IllegalAccessException e) {
						err = true;
					} catch (InvocationTargetException e) {
						err = true;
					}
					if(!err) {
						if(value==null){
	                    	// Null becomes an empty quoted string, so it still occupies a position
	                    	// in the array.
	                    	sb.append("'',");	
	                    }else if (value instanceof java.sql.Timestamp) {
		                    sb.append('\'');
	                    	sb.append(DateUtil.formatDateTime((Timestamp)value));
		                    sb.append('\'');
		                    sb.append(",");
	                    }
	                    else if (value instanceof String) {
		                    sb.append('\'');
		                    sb.append(JSONUtil.jsStringEncode(value.toString()));
		                    sb.append('\'');
		                    sb.append(",");
	                    }
	                    else if (value instanceof Boolean) {
		                    sb.append(value.toString());
		                    sb.append(",");
	                    }
	                    else {
	                    	if(value instanceof JSONable) {
	                    		sb.append(((JSONable)value).toJSON());	
	                    	}else {
	                    		sb.append(value.toString());	
	                    	}
	                    	sb.append(",");
	                    }						
					}
        		}
        	}
        }
        if(delLastCommaFlag ) {
	        if( sb != null && (sb.length() > 1) && (sb.charAt(sb.length()-1)==',') ) {
	        	sb.deleteCharAt(sb.length()-1);
	        }        	
        }        
    }        
    
    
    /**
     * Writes the names _toJSONArray would select, unquoted, without calling any getter, so a name
     * appears even when its getter would fail at invoke time.
     */
    public void _toJSONFieldsArray(Object obj, Collection fields, boolean include, StringBuffer sb){
        sb.append('[');
        Class cl = obj.getClass();
        while(true){
        	boolean cond = BasePOJO.class.equals(cl.getSuperclass());
        	_toJSONFieldsArrayBody(cl, fields, include, sb, cond);
        	if(!cond) {
        		cl = cl.getSuperclass();
        	}else {
        		break;
        	}
        }
        sb.append(']');
    }   
    /**
     * Static form for callers holding only a Class; cl must descend from BasePOJO for the walk to
     * end.
     */
    public static void _toJSONFieldsArray(Class cl, Collection fields, boolean include, StringBuffer sb){
        sb.append('[');
        while(true){
        	boolean cond = BasePOJO.class.equals(cl.getSuperclass());
        	_toJSONFieldsArrayBody(cl, fields, include, sb, cond);
        	if(!cond) {
        		cl = cl.getSuperclass();
        	}else {
        		break;
        	}
        }
        sb.append(']');
    }      
    /**
     * copy value of oldObj to newObj
     */
    public static int copyFromTo(Object oldObj, Object newObj){
    	// Returns -1 for a null argument; otherwise returns the count of setters on newObj that
    	// ran without throwing.
    	if(oldObj==null || newObj == null) {
    		return -1;
    	}
    	Class oldClass = oldObj.getClass();
    	Class newClass = newObj.getClass();
    	int pass = 0; // pass sum
    	// getMethods lists public methods including inherited ones, so Object's getClass is seen
    	// as well; it is copied only if newObj's class has a public void setClass taking Class.
    	for(Method oldMethod : oldClass.getMethods()) {
    		String mName = oldMethod.getName();
    		if(((!mName.startsWith("get")) && (!mName.startsWith("is")))
                	||(mName.startsWith("_get")||mName.startsWith("_is")||mName.startsWith("get_")||mName.startsWith("is_")) ) {
        			continue;        		
        	}
    		String fName ="";
    		if(mName.startsWith("get")) {
    			fName = mName.substring(3,4).toLowerCase()+mName.substring(4);
    		}else {
    			fName = mName.substring(2,3).toLowerCase()+mName.substring(3);
    		}
    		Method newSetMethod =null;
    		// The setter is looked up with the getter's exact return type, so getAge returning int
    		// matches only setAge(int), not setAge(Integer).
    		Class[] setterParams = new Class[1];
    		setterParams[0] = oldMethod.getReturnType();
    		try {
    			newSetMethod = newClass.getMethod("set"+fName.substring(0,1).toUpperCase()+fName.substring(1), setterParams);
    		}catch(NoSuchMethodException ex) {
    			continue;
    		}
    		// Only setters returning void are used.
    		if(newSetMethod == null || void.class.equals(newSetMethod.getReturnType())== false) {
    			continue;
    		}
    		Object objValue = null;
    		try {
				// Getters are not filtered by parameter count here; one needing arguments fails
				// with IllegalArgumentException and is skipped.
				objValue = oldMethod.invoke(oldObj);
			} catch (IllegalArgumentException e) {
				continue;
			} catch (IllegalAccessException e) {
				continue;
			} catch (InvocationTargetException e) {
				continue;
			}
    		try {
    			// A setter that throws is ignored and not counted.
    			objValue = newSetMethod.invoke(newObj, objValue);
    			pass++;
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
    	}    	
    	return pass;
    }
    /**
     * Assign value from request to newObj
     */
    public static int assignFromRequest(ServletRequest req, Object newObj){
    	// Returns the same -1 or count as the four-argument form.
    	return assignFromRequest(req,   newObj, "", false);
    }
    /**
     * Assign value from request to newObj
     * prefix means put prefixSuffix before fieldName, for example xxxfieldName
     * suffix means put prefixSuffix after fieldName, for example fieldNamexxx
     */    
    public static int assignFromRequest(ServletRequest req, Object newObj, String prefixSuffix, boolean prefix){
    	// Only newObj is checked for null. Returns -1 in that case, 0 when the request has no
    	// parameters, and otherwise the number of setters that ran.
    	if(newObj == null) {
    		return -1;
    	}
    	Class newClass = newObj.getClass();
    	int pass = 0; // pass sum
    	// Parameter names are copied into a list once, so each setter can test membership.
    	Enumeration requestEnum = req.getParameterNames();
    	List requestParamList = new ArrayList();
    	while(requestEnum.hasMoreElements()) {
    		requestParamList.add(requestEnum.nextElement());
    	}
    	if(requestParamList.size() == 0) {
    		return 0;
    	}
    	
    	for(Method m : newClass.getMethods()) {
    		String mName = m.getName();
    		// Candidates are public one-argument methods named set..., excluding set_...; unlike
    		// copyFromTo, the return type is not checked.
    		if((mName.startsWith("set") == false)
                	||(m.getParameterTypes().length !=1)
                	||(mName.startsWith("set_") ) ) {
        			continue;        		
        	}
    		String fName =mName.substring(3,4).toLowerCase()+mName.substring(4);
    		String requestParamName = fName;
    		if(JSONUtil.hasStringValue(prefixSuffix)){
    			// Example: for setUserName with prefixSuffix "f_", prefix true reads f_userName
    			// and prefix false reads userNamef_.
    			requestParamName = prefix ? (prefixSuffix+fName) : (fName+prefixSuffix);
    		}
    		if(requestParamList.contains(requestParamName) == false) {
    			continue;
    		}
    		Class FieldClass = m.getParameterTypes()[0];
    		Class[] setterParams = new Class[1];
    		setterParams[0] = FieldClass;
    		Object objValue = null;
    		// getParameter yields the first value of a multi-valued parameter.
    		Object fieldVal = req.getParameter(requestParamName);
    		try {
				// The text is converted to the setter's parameter type by
				// JSONUtil.getValueFromSimpleClass; any exception skips the property without
				// counting it.
				objValue = JSONUtil.getValueFromSimpleClass(fieldVal, FieldClass);
			} catch (Exception e) {
    			continue;
			}
    		try {
    			objValue = m.invoke(newObj, objValue);
    			pass++;
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
    	}    	
    	return pass;
    }    

    /**
     * Appends each selected name and a comma, using the same getter test, name derivation and
     * include rule as the value bodies.
     */
    public static void _toJSONFieldsArrayBody(Class cl, Collection fields, boolean include, StringBuffer sb, boolean delLastCommaFlag){
        boolean bAll = ((include == false)&&(fields.isEmpty()) )? true : false;
        Method[] ms = cl.getDeclaredMethods();
        for(Method m : ms ){
        	if((m.getParameterTypes().length > 0)||(m.getReturnType() == void.class)) {
        		continue;
        	}
        	String mName = m.getName();
        	if(((!mName.startsWith("get")) && (!mName.startsWith("is")))
                	||(mName.startsWith("_get")||mName.startsWith("_is")||mName.startsWith("get_")||mName.startsWith("is_")) ) {
        			continue;        		
        	}else {
        		String fName = "";
        		if(mName.startsWith("get")) {
        			fName = mName.substring(3,4).toLowerCase()+mName.substring(4);
        		}else {
        			fName = mName.substring(2,3).toLowerCase()+mName.substring(3);
        		}
        		
        		if(bAll || (include^fields.contains(fName))==false ){
	                    sb.append(fName+",");
        		}
        	}
        }
        if(delLastCommaFlag ) {
	        if( sb != null && (sb.length() > 1) && (sb.charAt(sb.length()-1)==',') ) {
	        	sb.deleteCharAt(sb.length()-1);
	        }        	
        }
    }    
    /**
     * Adds each walked class's result onto the running total. Example: from 1371, a class with one
     * qualifying field hashing to 5 yields 31*1371+5 = 42506, and the total becomes 1371+42506 =
     * 43877.
     */
    public int _hashCode(Object obj){
        int nVal = HASHCODE_PUBLIC;
        Class cl = obj.getClass();
        while(true){
        	boolean cond = BasePOJO.class.equals(cl.getSuperclass());
        	nVal += reflectHashCode(nVal, obj, cl);
        	if(!cond) {
        		cl = cl.getSuperclass();
        	}else {
        		break;
        	}
        }
        return nVal;
    }
    /**
     * Folds cl's declared field values into oldHashCode as h = 31*h + hash, counting null as 0;
     * fields whose names start with "_" are left out.
     */
    private int reflectHashCode(int oldHashCode, Object o, Class cl){
        Field [] fields = cl.getDeclaredFields();
        for(Field fd : fields){
        	boolean err = false;
        	String fName = fd.getName();
        	if(fName.startsWith("_")) {
        		continue;
        	}
        	Method method = null;
        	try {
        		// Tries a public getX, then isX, with no arguments; getMethod also finds inherited
        		// public getters.
        		method = cl.getMethod("get"+ fName.substring(0,1).toUpperCase()+fName.substring(1), null);
        	}catch(NoSuchMethodException ex) {
        		try {
        			method = cl.getMethod("is"+ fName.substring(0,1).toUpperCase()+fName.substring(1), null);
        		}catch(NoSuchMethodException bolEx) {
        			err = true;
        		}
        	}
        	// A field counts only when its getter's return type is exactly the field's type;
        	// fields without such a getter, or whose getter fails, leave the result unchanged.
        	if(err || method == null || method.getReturnType().equals(fd.getType())==false) {
        		continue;
        	}        	
        	Object obj = null;
        	try {
				obj = method.invoke(o);
			} catch (IllegalArgumentException e) {
				err = true;
			} catch (IllegalAccessException e) {
				err = true;
			} catch (InvocationTargetException e) {
				err = true;
			}
			if(!err) {
				oldHashCode = 31*oldHashCode+((obj==null)?0:obj.hashCode());
			}        		
        }
        return oldHashCode;
    }    
    
    
    
    /**
     * Walks from o's class, not oThis's, and returns false at the first class whose
     * getter-readable fields differ.
     */
    public boolean _equals(Object oThis, Object o){
    	Class cl = o.getClass();
    	while(true){
        	boolean cond = BasePOJO.class.equals(cl.getSuperclass());
        	if(reflectEquals(cl, oThis, o) == false) {
        		return false;
        	}
        	if(!cond) {
        		cl = cl.getSuperclass();
        	}else {
        		break;
        	}
        }
    	return true;
    }    
    
    
    public boolean reflectEquals(Class cl, Object oThis, Object o) 
    	{
        // Both objects must have exactly the same runtime class; when oThis is null, the result is
        // whether o is null too.
        boolean bEq = (oThis == null)? (o==null):(oThis.getClass().equals(o.getClass()));
        if(oThis == null || bEq == false ){
            return bEq;
        }
        
        Field [] fields = cl.getDeclaredFields();
        for(Field fd : fields){
        	// Every declared field is compared, including names starting with "_", and no
        	// return-type match is required, unlike reflectHashCode.
        	BasePOJOAddi thisAddi = getFieldValue(cl, oThis, fd.getName());
        	BasePOJOAddi oAddi = getFieldValue(cl, o, fd.getName());
        	// A field unreadable on both sides is ignored; a field readable on only one side makes
        	// the objects unequal.
        	if(oAddi.error && thisAddi.error) {
        		continue;
        	}
        	if((oAddi.error && !thisAddi.error) || (!oAddi.error && thisAddi.error)) {
        		return false;
        	}
            // Values are compared with equals, and two nulls count as equal.
            bEq = (thisAddi.value==null)?(oAddi.value==null) : (thisAddi.value).equals(oAddi.value);
            if(bEq ==false){
                return bEq;
            }
        }
        // With no declared fields, the class check alone decides.
        return bEq;
    }
    
    /**
     * Reads fieldName through a public getX or else isX on cl and wraps the outcome.
     */
    public BasePOJOAddi getFieldValue(Class cl, Object o, String fieldName){
    	Method method = null;
    	BasePOJOAddi basePOJOAddi = new BasePOJOAddi();
    	basePOJOAddi.setError(true);
    	try {
    		method = cl.getMethod("get"+ fieldName.substring(0,1).toUpperCase()+fieldName.substring(1), null);
    	}catch(NoSuchMethodException ex) {
    		try {
    			method = cl.getMethod("is"+ fieldName.substring(0,1).toUpperCase()+fieldName.substring(1), null);
    		}catch(NoSuchMethodException bolEx) {
    			return basePOJOAddi;
    		}
    	}
    	try {
			Object obj = method.invoke(o);
			// error turns false only after a successful call; exception keeps the constructor's
			// placeholder, so callers must test error, not exception.
			basePOJOAddi.setError(false);
			basePOJOAddi.setValue(obj);
		} catch (IllegalArgumentException e) {
			// On a failed call error stays true and the reflection exception is recorded.
			basePOJOAddi.setException(e);
		} catch (IllegalAccessException e) {
			basePOJOAddi.setException(e);
		} catch (InvocationTargetException e) {
			basePOJOAddi.setException(e);
		}
		return basePOJOAddi;
    }
    
}
