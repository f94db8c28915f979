/*
 * Client-side proxy that makes calls on the Greeting remote interface over RMI-IIOP, choosing a
 * path per call. When the target object lives in the same ORB, each method obtains the servant
 * through _servant_preinvoke, invokes it directly and copies arguments, results and exceptions
 * where needed. Otherwise it marshals a request, sends it with _invoke and unmarshals the reply,
 * always releasing the reply stream in finally. A RemarshalException makes each method call itself
 * again, and CORBA system exceptions are turned into RemoteException by Util.mapSystemException.
 */
package samples.webservices.jaxrpc.toejb.ejb;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;
import javax.rmi.PortableRemoteObject;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Extends the javax.rmi.CORBA Stub base class, which supplies _request, _invoke,
 * _servant_preinvoke and the ORB reference used by every method below.
 */
public class _Greeting_Stub extends Stub implements Greeting {
    /**
     * Repository ids reported by _ids(), filled once in the static initializer; the most specific
     * interface comes first, then EJBObject.
     */
    private static final String[] _type_ids;
    /**
     * Class caches that stay null until first use, then are set by the inline "x != null ? x : (x
     * = loadClass(...))" expressions so each class is looked up at most once per field assignment.
     */
    static Class ejbHomeClass;
    static Class greetingClass;
    static Class removeExceptionClass;
    static Class stringClass;

    /**
     * The ORB uses these ids to check that a remote reference supports the interfaces this stub
     * implements.
     */
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the lookup can sit inside
     * expressions without a try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public EJBHome getEJBHome() throws RemoteException {
        if (Util.isLocal(this)) {
            // The operation name "_get_EJBHome" and the expected type Greeting let the ORB hand
            // back a colocated servant, or null when none can be used.
            ServantObject so = _servant_preinvoke("_get_EJBHome", greetingClass != null ? greetingClass : (greetingClass = loadClass("samples.webservices.jaxrpc.toejb.ejb.Greeting")));
            // no local servant available: go through the remote path
            if (so == null) {
                EJBHome getEJBHome = getEJBHome();
                return getEJBHome;
            }
            try {
                EJBHome __result = ((Greeting) so.servant).getEJBHome();
                // Copying the result keeps RMI pass-by-value behaviour, so the caller cannot share
                // mutable state with the servant.
                return (EJBHome) Util.copyObject(__result, _orb());
            } catch (Throwable thrown) {
                // The thrown object is copied too, then Util.wrapException maps it to the
                // exception the client should see.
                Throwable __ex2 = (Throwable) Util.copyObject(thrown, _orb());
                throw Util.wrapException(__ex2);
            } finally {
                // Runs on every exit, including exceptions, to pair with the earlier
                // _servant_preinvoke.
                _servant_postinvoke(so);
            }
        } else {
            // Declared outside the try so the finally block can release it; it is still null if
            // _invoke fails before a reply arrives.
            org.omg.CORBA.portable.InputStream in = null;
            try {
                try {
                    in = _invoke(_request("_get_EJBHome", true));
                    // The reply carries an object reference, which narrow checks and converts to
                    // EJBHome before it is returned.
                    EJBHome ejbhome = (EJBHome) PortableRemoteObject.narrow(in.read_Object(), ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = loadClass("javax.ejb.EJBHome")));
                    return ejbhome;
                } catch (ApplicationException e) {
                    in = e.getInputStream();
                    // This method declares no application exceptions, so the repository id read
                    // from the reply is only reported inside an UnexpectedException.
                    throw new UnexpectedException(in.read_string());
                } catch (RemarshalException re) {
                    // the ORB asked for the request to be sent again
                    EJBHome ejbHome = getEJBHome();
                    return ejbHome;
                } finally {
                    // Releases the reply stream whether the call returned, threw, or was retried.
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                // Converts the CORBA system exception into the matching java.rmi exception so
                // callers only see RemoteException subclasses.
                throw Util.mapSystemException(ex);
            }
        }
    }

    public Handle getHandle() throws RemoteException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke("_get_handle", greetingClass != null ? greetingClass : (greetingClass = loadClass("samples.webservices.jaxrpc.toejb.ejb.Greeting")));
            if (so == null) {
                Handle handle = getHandle();
                return handle;
            }
            try {
                Handle __result = ((Greeting) so.servant).getHandle();
                return (Handle) Util.copyObject(__result, _orb());
            } catch (Throwable thrown) {
                Throwable __ex2 = (Throwable) Util.copyObject(thrown, _orb());
                throw Util.wrapException(__ex2);
            } finally {
                _servant_postinvoke(so);
            }
        } else {
            // The CORBA_2_3 stream type is needed for read_abstract_interface below.
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                try {
                    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_request("_get_handle", true));
                    // A Handle is read as an abstract interface, which accepts either an object
                    // reference or a serialized value in the reply.
                    Handle handle = (Handle) in.read_abstract_interface();
                    return handle;
                } catch (ApplicationException e) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                    throw new UnexpectedException(in.read_string());
                } catch (RemarshalException re) {
                    Handle handle = getHandle();
                    return handle;
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        }
    }

    /**
     * The primary key has static type Object, so the remote path reads it with Util.readAny rather
     * than a typed read.
     */
    public Object getPrimaryKey() throws RemoteException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke("_get_primaryKey", greetingClass != null ? greetingClass : (greetingClass = loadClass("samples.webservices.jaxrpc.toejb.ejb.Greeting")));
            if (so == null) {
                Object primaryKey = getPrimaryKey();
                return primaryKey;
            }
            try {
                Object __result = ((Greeting) so.servant).getPrimaryKey();
                return Util.copyObject(__result, _orb());
            } catch (Throwable thrown) {
                Throwable __ex2 = (Throwable) Util.copyObject(thrown, _orb());
                throw Util.wrapException(__ex2);
            } finally {
                _servant_postinvoke(so);
            }
        } else {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                try {
                    in = _invoke(_request("_get_primaryKey", true));
                    Object readAny = Util.readAny(in);
                    return readAny;
                } catch (ApplicationException e) {
                    in = e.getInputStream();
                    throw new UnexpectedException(in.read_string());
                } catch (RemarshalException re) {
                    Object primaryKey = getPrimaryKey();
                    return primaryKey;
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        }
    }

    public boolean isIdentical(EJBObject obj) throws RemoteException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke("isIdentical", greetingClass != null ? greetingClass : (greetingClass = loadClass("samples.webservices.jaxrpc.toejb.ejb.Greeting")));
            if (so == null) {
                boolean identical = isIdentical(obj);
                return identical;
            }
            try {
                // The argument is copied before the servant sees it, so changes the servant makes
                // cannot reach the caller's object; the boolean result needs no copy.
                EJBObject objCopy = (EJBObject) Util.copyObject(obj, _orb());
                boolean __result = ((Greeting) so.servant).isIdentical(objCopy);
                return __result;
            } catch (Throwable thrown) {
                Throwable __ex2 = (Throwable) Util.copyObject(thrown, _orb());
                throw Util.wrapException(__ex2);
            } finally {
                _servant_postinvoke(so);
            }
        } else {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                try {
                    org.omg.CORBA.portable.OutputStream out = _request("isIdentical", true);
                    // obj is marshalled as a remote object reference, not by value.
                    Util.writeRemoteObject(out, obj);
                    in = _invoke(out);
                    boolean read_boolean = in.read_boolean();
                    return read_boolean;
                } catch (ApplicationException e) {
                    in = e.getInputStream();
                    throw new UnexpectedException(in.read_string());
                } catch (RemarshalException re) {
                    boolean identical = isIdentical(obj);
                    return identical;
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        }
    }

    /**
     * Unlike the other methods, RemoveException is a declared application exception here, so both
     * paths pass it through to the caller instead of wrapping it.
     */
    public void remove() throws RemoteException, RemoveException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke("remove", greetingClass != null ? greetingClass : (greetingClass = loadClass("samples.webservices.jaxrpc.toejb.ejb.Greeting")));
            if (so == null) {
                remove();
                return;
            }
            try {
                ((Greeting) so.servant).remove();
            } catch (Throwable thrown) {
                Throwable __ex2 = (Throwable) Util.copyObject(thrown, _orb());
                // The copied exception is rethrown as is when it is a RemoveException; anything
                // else goes through Util.wrapException.
                if (__ex2 instanceof RemoveException) {
                    throw ((RemoveException) __ex2);
                } else {
                    throw Util.wrapException(__ex2);
                }
            } finally {
                _servant_postinvoke(so);
            }
        } else {
            try {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    // A successful reply has no body, so in stays null and the finally block
                    // receives null.
                    _invoke(_request("remove", true));
                } catch (ApplicationException e) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                    // The repository id at the start of the exception reply decides which
                    // exception to rebuild.
                    String id = in.read_string();
                    // the server reported a RemoveException
                    if (id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                        // The exception body is unmarshalled as a value of RemoveException's
                        // class.
                        RemoveException removeException = (RemoveException) in.read_value(removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = loadClass("javax.ejb.RemoveException")));
                        throw removeException;
                    }
                    // Any other id is unknown to this interface and surfaces as an
                    // UnexpectedException carrying that id.
                    throw new UnexpectedException(id);
                } catch (RemarshalException re) {
                    // Retries the whole call when the ORB asks for remarshalling; the method then
                    // returns normally or throws from the retry.
                    remove();
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        }
    }

    public String sayHey(String name) throws RemoteException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke("sayHey", greetingClass != null ? greetingClass : (greetingClass = loadClass("samples.webservices.jaxrpc.toejb.ejb.Greeting")));
            if (so == null) {
                String sayHey = sayHey(name);
                return sayHey;
            }
            try {
                // Neither name nor the result goes through copyObject here; both are Strings,
                // which are immutable.
                String __result = ((Greeting) so.servant).sayHey(name);
                return __result;
            } catch (Throwable thrown) {
                Throwable __ex2 = (Throwable) Util.copyObject(thrown, _orb());
                throw Util.wrapException(__ex2);
            } finally {
                _servant_postinvoke(so);
            }
        } else {
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try {
                try {
                    // The request stream is cast to the CORBA_2_3 type because write_value is
                    // defined there.
                    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("sayHey", true);
                    // The name is marshalled as a value of class String, looked up through the
                    // same lazy cache used for reading the reply.
                    out.write_value(name, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                    // The reply value is read back with the String class and cast to the returned
                    // greeting.
                    String greeting = (String) in.read_value(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    return greeting;
                } catch (ApplicationException e) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                    throw new UnexpectedException(in.read_string());
                } catch (RemarshalException re) {
                    String greeting = sayHey(name);
                    return greeting;
                } finally {
                    _releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        }
    }

    static {
        // Runs once when the class is initialized, before any call to _ids().
        _type_ids = new String[] {
            "RMI:samples.webservices.jaxrpc.toejb.ejb.Greeting:0000000000000000",
            "RMI:javax.ejb.EJBObject:0000000000000000"
        };
    }
}
