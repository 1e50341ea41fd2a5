/*
 * Provides reflection helpers that build objects, fill beans from a JSONObject, and call methods
 * or constructors chosen by name and argument count, always reporting the outcome as a
 * JSONReturnObject rather than throwing. Success wraps the produced value in a JSONSuccessObject;
 * failure returns a JSONFaultObject, carrying the caught exception when one occurred. Several
 * overloads delegate to one another: the Class-based invokeMethod builds an instance and calls the
 * Object-based one, and the constructor overloads derive parameter types before reaching the
 * three-argument form. JSONWrapper converts JSON text into the parameter types that reflection
 * reports.
 */
package org.json.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReflectUtil
{
	/**
	 * Creates an instance through the class's no-argument constructor; a null class yields a
	 * success holding null, and any instantiation failure is returned as a fault with the
	 * exception attached.
	 */
	public static JSONReturnObject newObjectByClass(Class beanClass)
	{
		try
		{
			return new JSONSuccessObject("" , (beanClass == null ? null : beanClass.newInstance()));
		}
		catch(Exception e)
		{	
			JSONFaultObject faultObject = new JSONFaultObject("" + e.getMessage());
			faultObject.setException(e);
			return faultObject;
		}
	}
	
	public static JSONReturnObject newObjectByClass(Class beanClass , JSONObject jsonObj)
	{
		// A failed or null instance returns an empty fault, so the cause from the first step is
		// not passed on.
		JSONReturnObject ret = ReflectUtil.newObjectByClass(beanClass);
		
		if(ret.isRet() == false || ret.getValue() == null)
		{
			return new JSONFaultObject("");
		}
	
		Object bean = ret.getValue();
		Iterator keys = jsonObj.keys();
		
		// Each JSON key ends up in the error object, in the ok object, or in neither when its
		// value cannot be read.
		JSONObject jsonErrObj = new JSONObject();
		JSONObject jsonOkObj = new JSONObject();
		
		while(keys.hasNext())
		{
			String fieldName = JSONUtil.toStr(keys.next());
			
			// Derives the setter name by capitalising the first letter, e.g. key "name" gives
			// "setName".
			String methodSetterName = "set" + fieldName.substring(0 , 1).toUpperCase() + fieldName.substring(1);
			Method methodSetter = null;
			Class[] methodSetterParams = null;

			// getMethods covers public methods including inherited ones, so an inherited setter
			// also qualifies.
			Method[] reflectMethodList = beanClass.getMethods();
			
			// take the first public single-argument setter with the matching name
			for(int ii=0; ii < reflectMethodList.length; ii++)
			{
				if(reflectMethodList[ii].getName().equals(methodSetterName) == false)
				{
					continue;
				}
		
				Class[] pvec = reflectMethodList[ii].getParameterTypes();
		
				if(pvec.length != 1)
				{
					continue;
				}
		
				methodSetter = reflectMethodList[ii];
				methodSetterParams = pvec;
				break;
			}
			
			try
			{
				if(methodSetter == null)
				{
					// A key with no matching setter is recorded under its own name, e.g. "age"
					// maps to "age".
					jsonErrObj.put(fieldName , fieldName);
					continue;
				}
	
				JSONReturnObject o = JSONWrapper.getObjectFromJSONObject(jsonObj , fieldName);
				
				// An unreadable value is skipped without being recorded as either success or
				// error.
				if(o.isRet() == false)
				{
					continue;
				}
				
				Object paramValue = o.getValue();
				
				if(paramValue != null)
				{
					// Wrapper and String values are converted to the setter's parameter type; any
					// other value is passed unchanged, and null is passed as null.
					if(paramValue instanceof JSONWrapper)
					{
						paramValue = ((JSONWrapper)paramValue).getRelectObject(methodSetterParams[0]);
					}
					else if(paramValue instanceof String)
					{
						JSONWrapper jsonWrapper = new JSONWrapper((String)paramValue , "" , Boolean.FALSE);
						paramValue = jsonWrapper.getRelectObject(methodSetterParams[0]);
					}
				}
	
				methodSetter.invoke(bean, new Object[] {paramValue});
				jsonOkObj.put(fieldName , "");
			}
			catch(Exception e)
			{
				JSONWrapper.putValueToJSONObject(jsonErrObj , fieldName , e.getMessage());
				continue;
			}
		}
		
		if(jsonOkObj.length() > 0)
		{
			// At least one applied setter counts as success; the message is the two JSON texts
			// joined, e.g. {"name":""}{"age":"age"}.
			return new JSONSuccessObject(jsonOkObj.toString() + jsonErrObj.toString(),bean);
		}
		else
		{
			return new JSONFaultObject(jsonErrObj.toString());
		}
	}
	
	
	public static JSONReturnObject invokeMethod(Object service , String methodName , JSONArray paramJSONArray)
	{
		if(service == null )
		{
			return new JSONFaultObject("");
		}
	
		if(!JSONUtil.hasStringValue(methodName))
		{
			return new JSONFaultObject("");
		}
	
		if(paramJSONArray == null)
		{
			paramJSONArray = new JSONArray();
		}
		
		try
		{
			Class cls = service.getClass();
			
			Method[] reflectMethodList = cls.getMethods();
			Method reflectMethod = null;
			Class[] reflectMethodParamTypeArray = null;
			int nBlurryMethodCount = 0;
			
			// Candidates match on name and parameter count only, so two overloads with the same
			// arity are treated as ambiguous.
			for(int ii=0; ii < reflectMethodList.length ; ii++)
			{
				if(reflectMethodList[ii].getName().equals(methodName) == false)
				{
					continue;
				}
				
				Class[] pvec = reflectMethodList[ii].getParameterTypes();
				
				if(pvec.length != paramJSONArray.length())
				{
					continue;
				}
				
				reflectMethod = reflectMethodList[ii];
				reflectMethodParamTypeArray = pvec;
				nBlurryMethodCount++;
			}
			
			if(nBlurryMethodCount > 1)
			{
				// Ambiguous and missing methods both return the class name as the message, so the
				// two cases cannot be told apart by message.
				return new JSONFaultObject(service.getClass().getName());
			}
			else if(nBlurryMethodCount == 0)
			{
				return new JSONFaultObject(service.getClass().getName());
			}
				
			List invokeParamList = new ArrayList();

			for(int nn=0; nn < paramJSONArray.length(); nn++)
			{
				// Each array element is read as a string and converted to the type of the
				// parameter at the same position.
				JSONWrapper jsonWrapperParam = new JSONWrapper(paramJSONArray.getString(nn));
				invokeParamList.add(jsonWrapperParam.getRelectObject(reflectMethodParamTypeArray[nn]));
			}
		
			Object[] invokeParamArray = invokeParamList.toArray();
			
			Object objRet = reflectMethod.invoke(service, invokeParamArray);	
			
			return new JSONSuccessObject("",objRet);
	
		}
		catch(Exception e)
		{
			JSONFaultObject faultObject = new JSONFaultObject("");
			faultObject.setException(e);
			return faultObject;
		}
	}
	
	public static JSONReturnObject invokeMethod(Object service , String methodName)
	{
		// Passing an empty array means only methods with no parameters can match.
		return ReflectUtil.invokeMethod(service , methodName , new Object[0]);
	}
	
	public static JSONReturnObject invokeMethod(Object service , String methodName , Object[] args)
	{
		if(service == null )
		{
			return new JSONFaultObject("");
		}
	
		if(!JSONUtil.hasStringValue(methodName))
		{
			return new JSONFaultObject("");
		}
	
		Object[] argsTmp = args;
		
		if(argsTmp == null)
		{
			argsTmp = new Object[0];
		}
		
		try
		{
			Class cls = service.getClass();
			
			Method[] reflectMethodList = cls.getMethods();
			Method reflectMethod = null;
			int nBlurryMethodCount = 0;
			
			for(int ii=0; ii < reflectMethodList.length ; ii++)
			{
				if(reflectMethodList[ii].getName().equals(methodName) == false)
				{
					continue;
				}
				
				Class[] pvec = reflectMethodList[ii].getParameterTypes();
				
				if(pvec.length != argsTmp.length)
				{
					continue;
				}
				
				reflectMethod = reflectMethodList[ii];
				nBlurryMethodCount++;
			}
			
			if(nBlurryMethodCount > 1)
			{
				return new JSONFaultObject(service.getClass().getName());
			}
			else if(nBlurryMethodCount == 0)
			{
				return new JSONFaultObject(service.getClass().getName());
			}
			
			// Arguments are passed as given; a type mismatch or an exception inside the target is
			// caught below and returned as a fault.
			Object objRet = reflectMethod.invoke(service, argsTmp);	
			
			return new JSONSuccessObject("",objRet);
		}
		catch(Exception e)
		{
			JSONFaultObject faultObject = new JSONFaultObject("");
			faultObject.setException(e);
			return faultObject;
		}
	}
	
	
	public static JSONReturnObject invokeMethod(Class serviceClass , String methodName)
	{
		return ReflectUtil.invokeMethod(serviceClass , methodName , new Object[0]);
	}
	
	public static JSONReturnObject invokeMethod(Class serviceClass , String methodName , Object[] args)
	{
		try
		{
			// A fresh instance is created on every call, so no state carries over between
			// invocations on the class.
			Object service = serviceClass.newInstance();
			return ReflectUtil.invokeMethod(service , methodName , args);		
		}
		catch(Exception e)
		{
			JSONFaultObject faultObject = new JSONFaultObject("");
			faultObject.setException(e);
			return faultObject;
		}
	}
	
	public static JSONReturnObject invokeConstructor(Class serviceClass , Object paramObject)
	{
		// The single argument is wrapped in an array, so a null argument produces the fault
		// message "0".
		return ReflectUtil.invokeConstructor(serviceClass , new Object[] { paramObject } );
	}
	
	public static JSONReturnObject invokeConstructor(Class serviceClass , Object[] paramObjectArray)
	{
		Class[] parameterTypes = null;
		
		if(paramObjectArray != null) 
		{
			parameterTypes = new Class[paramObjectArray.length];
			for(int ii=0; ii < paramObjectArray.length; ii++ )
			{
				if(paramObjectArray[ii] == null)
				{
					// The message is the index of the first null argument, e.g. a null second
					// argument gives "1".
					return new JSONFaultObject(String.valueOf(ii));
				}
				
				// Parameter types are the arguments' runtime classes, so a constructor declared
				// with a supertype or a primitive type is not the one looked up.
				parameterTypes[ii] = paramObjectArray[ii].getClass();
			}
		}
		
		return ReflectUtil.invokeConstructor(serviceClass , paramObjectArray , parameterTypes);
	}

	public static JSONReturnObject invokeConstructor(Class serviceClass , Object[] paramObjectArray , Class[] parameterTypesParamList)
	{
		if(serviceClass == null)
		{
			return new JSONFaultObject("");
		}

		Object[] paramList = paramObjectArray;

		if(paramList == null)
		{
			paramList = new Object[0];	
		}

		Class[] parameterTypesList = parameterTypesParamList;
		
		if(parameterTypesList == null)
		{
			parameterTypesList = new Class[0];
		}
		
		if(paramList.length != parameterTypesList.length)
		{
			return new JSONFaultObject("");
		}
		
		for(int ii=0; ii < parameterTypesList.length; ii++)
		{
			// Requires the exact class at each position, so a subclass argument is rejected, while
			// a null argument passes this check.
			if(paramList[ii] != null && paramList[ii].getClass().equals(parameterTypesList[ii]) == false)
			{
				return new JSONFaultObject("");
			}
		}

		try 
		{
			Constructor constructor = serviceClass.getConstructor(parameterTypesParamList);

			if(constructor != null) 
			{	
				Object objRet = constructor.newInstance(paramList);
				return new JSONSuccessObject("",objRet);
			}
		
			return new JSONFaultObject("");
		}
		catch(Exception e) 
		{
			JSONFaultObject faultObject = new JSONFaultObject("");
			faultObject.setException(e);
			return faultObject;
			
		}
	}	
}
