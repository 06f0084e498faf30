package com.lanvebex.search.service.helper;

import com.lanvebex.search.service.exception.MatrixSearchServiceException;

import java.lang.reflect.Method;

import matrix.db.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ContextHelper class performs the creation of the ContextUtil java class. The
 * helper object will introspect for ContextUtil which is a part of the
 * Platform, Data Integration API for example. The jar file should be included
 * in the classpath. The method will push/pop in the session Context with the
 * entered vault on the the fly.
 * 
 *
 */
public class ContextHelper {

	private static final Logger logger = LoggerFactory.getLogger(ContextHelper.class);

	/**
	 * This stays null when the lookup at class load failed. pushContext and popContext retry the
	 * lookup before use, so that failure does not block later calls.
	 */
	private static Class<?> contextUtilClazz = null;

	static {

		// The failure is logged and not rethrown so that ContextHelper still loads. A throwing
		// static initializer would leave the class unusable for the rest of the run.
		try {
			contextUtilClazz = Class.forName("com.calnera.apps.domain.util.ContextUtil");
		} catch (Exception ex) {
			logger.error(
					"ERROR: ContextUtil Class is not initialized. Possible that class: com.calnera.apps.domain.util.ContextUtil was not found in the classpath. ",
					ex);
			System.out.println(
					"ERROR: ContextUtil Class is not initialized. Possible that class: com.calnera.apps.domain.util.ContextUtil was not found in the classpath.");
			ex.printStackTrace();
		}

	}

	/**
	 * Method to dynamically push to user context on the fly, including setting up
	 * vault
	 * 
	 * @param context
	 * @param user
	 * @param password
	 * @param vault
	 * @return
	 * @throws MatrixSearchServiceException
	 */
	public static boolean pushContext(Context context, String user, String password, String vault)
			throws MatrixSearchServiceException {

		boolean isContextPushed = false;

		// The retry throws if the class is still missing, so contextUtilClazz is non-null past
		// this point.
		if (contextUtilClazz == null) {
			retryContextUtilClazzInit();
		}

		Class<?>[] params = { Context.class, String.class, String.class, String.class };
		Object[] contextUtilArgs = { context, user, password, vault };

		try {
			// getMethod needs the exact parameter types Context, String, String, String. Lookup
			// failures, and exceptions thrown inside pushContext, are rethrown as
			// MatrixSearchServiceException. In practice the result is true or an exception.
			Method getPushContextMethod = contextUtilClazz.getMethod("pushContext", params);

			if (getPushContextMethod != null) {
				getPushContextMethod.invoke(Context.class, contextUtilArgs);
				isContextPushed = true;
			}

		} catch (Exception e) {
			throw new MatrixSearchServiceException(e);
		}
		return isContextPushed;
	}

	@SuppressWarnings({ "rawtypes", "static-access" })
	public static boolean popContext(Context context) throws MatrixSearchServiceException {
		boolean isContextPopped = false;

		if (contextUtilClazz == null) {
			retryContextUtilClazzInit();
		}

		// This uses the same lookup and wrapping as pushContext, with a single Context parameter.
		Class[] params = { Context.class };
		Object[] contextUtilArgs = { context };

		try {
			Method popContextMethod = contextUtilClazz.getMethod("popContext", params);

			if (popContextMethod != null) {
				popContextMethod.invoke(Context.class, contextUtilArgs);
				isContextPopped = true;
			}
		} catch (Exception e) {
			throw new MatrixSearchServiceException(e);
		}
		return isContextPopped;
	}

	/**
	 * Each call replaces the cached class. It throws instead of only logging, so callers fail
	 * before any reflection.
	 */
	public static void retryContextUtilClazzInit() throws MatrixSearchServiceException {

		try {
			// retry class initialization ...
			contextUtilClazz = Class.forName("com.calnera.apps.domain.util.ContextUtil");
		} catch (Exception ex) {
			logger.error(
					"ERROR: ContextUtil Class could not be initialized during retry. Possible that class: com.calnera.apps.domain.util.ContextUtil was not found in the classpath. ",
					ex);
			throw new MatrixSearchServiceException(ex);
		}

	}

}
