/*
 * Wraps every method annotated with @CheckPoint in a guard that delegates to a Checker class
 * loaded by Loader from an RSA-protected resource. Spring injects the public key through
 * setClassRsaPublicKey, which builds the loader and the Checker instance into static fields, and
 * around needs those fields to be set first. On each call, around asks Checker.check with the
 * annotation's types and allowedSeries and runs the method only when that returns true. It then
 * hands either the whole result or one named field of it to Checker.process and returns the
 * processed value.
 */
package com.melnelor.dasc.restaurant.tracer;

import com.melnelor.bdf.util.base.BeanUtil;
import com.melnelor.bdf.util.base.FailUtil;
import com.melnelor.bdf.util.base.ReflectionUtil;
import com.melnelor.bdf.util.base.StringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class Listener  {
	/**
	 * rsa公钥，用来解析受保护的类.
	 */
	private String classRsaPublicKey;
	
	/**
	 * 本模块的类加载器，用来加载专用类
	 */
	private static Loader loader;
	
	/**
	 * 专用类
	 */
	private static Class<?> checkerClass;
	
	/**
	 * 专用类的实例
	 */
	private static Object checkerInstance;

	/**
	 * 校验点.
	 */
	@Pointcut(value = "@annotation(com.melnelor.dasc.restaurant.tracer.CheckPoint) && execution(* *(..))")
	public void testerPoint() {
	}
	
	/**
	 * 对使用本模块的系统进行校验.
	 * @param pjp
	 * @return
	 * @throws Throwable
	 */
	@Around("testerPoint()")
	public Object around(final ProceedingJoinPoint pjp) throws Throwable {
		MethodSignature methodSignature = (MethodSignature)pjp.getSignature();
		// 获取被注解的方法。
		Method method = methodSignature.getMethod();
		CheckPoint checkPoint = AnnotationUtils.getAnnotation(method, CheckPoint.class);
		int types = checkPoint.types();
		String[] allowedSeries = checkPoint.allowedSeries();
		String processFieldName = checkPoint.processFieldName();
		
		// The check method is looked up by reflection on every call because Checker exists only as
		// a class defined by Loader; types is boxed to Integer to match the (Integer, String[])
		// signature.
		method = checkerClass.getMethod("check", Integer.class, String[].class);
		//校验不通过时，程序返回null。
		Boolean passed = (Boolean)method.invoke(checkerInstance, types, allowedSeries);
		// When the check fails, the annotated method body never runs and the caller receives null.
		if(!passed) {
			return null;
		}
		
		// 运行被注解的方法体。
		Object result = pjp.proceed();
		// A null result skips process entirely.
		if(result == null) {
			return null;
		}
		
		method = checkerClass.getMethod("process", Integer.class, Class.class, Object.class);
		// With no processFieldName the whole result goes to process; otherwise only that field is
		// read, processed and written back into the result object.
		if(StringUtil.isBlank(processFieldName)) {
			result = method.invoke(checkerInstance, types, methodSignature.getReturnType().getClass(), result);
		}else {
			Field field = ReflectionUtil.getDeclaredField(result, processFieldName);
			if(field == null) {
				FailUtil.exit("\u4f7f\u7528@CheckPoint\u6ce8\u89e3\u7684\u65b9\u6cd5\u7684\u8fd4\u56de\u503c\u4e2d\u6ca1\u6709processFieldName\u53c2\u6570\u503c\u6240\u5bf9\u5e94\u7684\u5c5e\u6027");
			}
			Object fieldValue = BeanUtil.getFieldValue(result, processFieldName);
			fieldValue = method.invoke(checkerInstance, types, field.getClass(), fieldValue);
			if(StringUtil.isNotBlank(processFieldName)) {
				BeanUtil.setFieldValue(result, processFieldName, fieldValue);
			}
		}
		
		return result;
	}
	
	/**
	 * 注入RSA公钥后初始化专用类.
	 * @param classRsaPublicKey 专用类秘钥.
	 */
	@Value("${dasc.monkey.rsa.publicKey}")
	public void setClassRsaPublicKey(String classRsaPublicKey) {
		this.classRsaPublicKey = classRsaPublicKey;
		init();
	}
	
	/**
	 * 初始化.
	 */
	private void init() {
		// Loader's implicit super() call gives it the system class loader as parent, so the parent
		// field is reset reflectively to the context loader; classes that Checker refers to then
		// resolve as they do in the application.
		loader = new Loader(classRsaPublicKey);
		if(loader.getParent() != Thread.currentThread().getContextClassLoader()) {
			try {
				Field field = ReflectionUtil.getDeclaredField(loader, "parent");
				field.setAccessible(true);
				field.set(loader, Thread.currentThread().getContextClassLoader());
			} catch (Exception e) {
				FailUtil.exit("\u8bbe\u7f6e\u52a0\u8f7d\u5668\u7684parent\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u5f00\u53d1\u5546");
			}
		}
		
		try {
			// Checker is built through its String constructor, which receives the same public key.
			checkerClass = loader.loadClass("com.melnelor.dasc.restaurant.tracer.Checker");
			Constructor<?> constructor = checkerClass.getDeclaredConstructor(String.class);
			constructor.setAccessible(true);
			checkerInstance = constructor.newInstance(classRsaPublicKey);
		} catch (ClassNotFoundException e) {
			FailUtil.exit(new StringBuilder("\u7c7b\u52a0\u8f7d\u5931\u8d25\uff1a").append(e.getMessage()).toString());
		} catch (NoSuchMethodException e) {
			FailUtil.exit(new StringBuilder("\u627e\u4e0d\u5230\u4e13\u7528\u6570\u636e\u7684\u521d\u59cb\u5316\u65b9\u6cd5\uff1a").append(e.getMessage()).toString());
		} catch (Exception e) {
			FailUtil.exit(new StringBuilder("\u4e13\u7528\u6570\u636e\u7684\u521d\u59cb\u5316\u65b9\u6cd5\u6267\u884c\u5931\u8d25\uff1a").append(e.getMessage()).toString());
		}
	}
}
