package raltavio.platform.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An {@link ActionListener} that calls a method on a target object. The method name is matched to the (public)
 * names of methods on the target object; the method may take no arguments, an {@link ActionEvent}, or one argument
 * of another type, which receives the source of the event. Otherwise an exception is thrown on construction.
 * <p>
 * If the method throws an undeclared {@link Error} or {@link RuntimeException}, it will be rethrown,
 * preserving the original stack trace (up to this point). An undeclared checked exception is thrown
 * wrapped in {@link RuntimeException}.
 */
public class MethodActionListener implements ActionListener
{
    private static final int MODE_ARGS_NONE = 0;
    private static final int MODE_ARGS_EVENT = 1;
    private static final int MODE_ARGS_SOURCE = 2;

    private final Object target;
    private final Method method;
    private final int mode;

    private static Method
            findMethod(Object target, String methodName)
    {
        // getMethods lists public methods only, inherited ones included. The first one with this
        // name and at most one parameter wins, and for overloads that order is not specified.
        for (Method method : target.getClass().getMethods())
        {
            if (methodName.equals(method.getName()) && method.getParameterCount() <= 1)
                return method;
        }

        // This is also thrown when every method of that name takes two or more parameters.
        throw new IllegalArgumentException(target.getClass().getName() + "." + methodName + ": not found");
    }

    /**
     * Constructs an instance. The object must have a <b>public</b> method of the matching name either accepting no
     * arguments, one argument of type ActionEvent, or one argument of another type (which will be passed the
     * source of the event).
     * 
     * @param target
     *            - the target object
     * @param methodName
     *            - the name of the method to invoke
     */
    public MethodActionListener(Object target, String methodName)
    {
        this(target, findMethod(target, methodName));
    }

    /**
     * Constructs an instance. See also {@link #MethodActionListener(Object, String)}.
     * 
     * @param target
     *            - the target object
     * @param method
     *            - the method to invoke
     */
    public MethodActionListener(Object target, Method method)
    {
        this.target = target;
        this.method = method;
        Class<?>[] argTypes = method.getParameterTypes();

        // The mode is fixed here. Only an exact ActionEvent parameter gets the event; any other
        // type, Object included, gets the event's source.
        if (argTypes.length == 0)
            this.mode = MODE_ARGS_NONE;
        else if (argTypes.length != 1)
        {
            throw new IllegalArgumentException(target.getClass().getName() + "." + method.getName()
                    + ": unexpected number of arguments");
        }
        else if (argTypes[0].equals(ActionEvent.class))
            this.mode = MODE_ARGS_EVENT;
        else
            this.mode = MODE_ARGS_SOURCE;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // In source mode, a source that does not fit the parameter type makes invoke throw
            // IllegalArgumentException, which is not caught here.
            if (this.mode == MODE_ARGS_NONE)
                this.method.invoke(this.target);
            else if (this.mode == MODE_ARGS_EVENT)
                this.method.invoke(this.target, event);
            else
                this.method.invoke(this.target, event.getSource());
        }
        catch (IllegalAccessException ex)
        {
            throw new RuntimeException(ex);
        }
        catch (InvocationTargetException ex)
        {
            // Unchecked causes are rethrown as they are; checked ones are wrapped in a RuntimeException.
            Throwable cause = ex.getCause();

            // Error and RuntimeException causes are rethrown unchanged, so callers see the
            // method's own exception.
            if (cause instanceof Error)
                throw (Error) cause;
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            if (cause != null)
                throw new RuntimeException(cause);

            // Reached only when the invocation exception has no cause.
            throw new RuntimeException(ex);
        }
    }
}
