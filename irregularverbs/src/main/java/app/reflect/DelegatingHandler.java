/*
 * Forwards each proxied call to one Delegate instance by finding a method of the same name and
 * parameter types on the same-named class loaded through Delegate's class loader.
 */
package app.reflect;

import delegate.Delegate;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class DelegatingHandler implements InvocationHandler {

    public final Delegate delegate;

    public DelegatingHandler(Delegate instance) {
        this.delegate = instance;
    }

    @Override
    public final Object invoke(Object obj, Method method, Object[] args) throws Throwable {
        // Resolve the interface method through the delegate's class loader and forward the call
        try {
            Class[] parameterTypes = method.getParameterTypes();
            // getDeclaredMethod sees only methods declared directly on that class, not inherited
            // ones.
            return Class.forName(method.getDeclaringClass().getName(), true, Delegate.class.getClassLoader())
                    .getDeclaredMethod(method.getName(), parameterTypes).invoke(this.delegate, args);
        } catch (InvocationTargetException e) {
            // Rethrows the delegate's own exception instead of the reflection wrapper.
            throw e.getTargetException();
        } catch (ReflectiveOperationException e2) {
            throw new RuntimeException("Reflection failed for method " + method, e2);
        }
    }
}
