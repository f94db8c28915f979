/*
 * Acts as the RMI-IIOP client-side proxy for GreetingHome. Each method first asks Util.isLocal
 * whether the target can be called in this VM. If not, it sends a request, reads the reply and
 * releases it. Application exceptions are decoded by their repository id, CORBA system exceptions
 * are mapped to RemoteException, and a RemarshalException repeats the whole call. If the target is
 * local, the method gets the servant through _servant_preinvoke and calls it directly, copying
 * arguments, results and thrown values with Util.copyObject. It then always calls
 * _servant_postinvoke. The Class fields are shared lazy caches used by every method.
 */
package samples.webservices.jaxrpc.toejb.ejb;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;
import javax.rmi.PortableRemoteObject;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _GreetingHome_Stub extends Stub implements GreetingHome {
	/**
	 * Repository ids reported by _ids(): GreetingHome's first, then EJBHome's.
	 */
	private static final String _type_ids[] = { "RMI:samples.webservices.jaxrpc.toejb.ejb.GreetingHome:0000000000000000", "RMI:javax.ejb.EJBHome:0000000000000000" };
	/**
	 * Each cache starts null and is filled by the first call that needs it, through the loadClass
	 * ternary pattern; later calls reuse the stored Class.
	 */
	static Class<?> createExceptionClass;
	static Class<?> ejbMetaDataClass;
	static Class<?> removeExceptionClass;
	static Class<?> greetingClass;
	static Class<?> greetingHomeClass;

	/**
	 * Callers receive the shared static array itself, not a copy.
	 */
	public String[] _ids() {
		return _type_ids;
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lookup can sit
	 * inside expressions in methods that do not declare that exception.
	 */
	static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

	public Greeting create() throws RemoteException, CreateException {
		// isLocal is true when the target object lives in this VM, which selects the direct
		// servant call below instead of a marshalled request.
		if(!Util.isLocal(this)){
			try{
				// Starts null so the finally block can release whichever reply stream was
				// obtained, whether from a normal reply or from an ApplicationException.
				org.omg.CORBA_2_3.portable.InputStream in = null;
				try
		        {
					// The true flag requests a reply, because create returns a value.
					OutputStream out = _request("create", true);
					in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
					// The reply holds an object reference, which is narrowed to the Greeting
					// remote interface.
					return (Greeting)PortableRemoteObject.narrow(in.read_Object(), greetingClass != null ? greetingClass : (greetingClass = loadClass("samples.webservices.jaxrpc.toejb.ejb.Greeting")));
		        }catch(ApplicationException applicationexception) 
		        {
					in = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
		        	// An application-exception reply begins with a repository id. Only the
		        	// CreateException id is read back as a real CreateException; any other id
		        	// becomes an UnexpectedException whose message is that id.
		        	String s = in.read_string();
		        	if(s.equals("IDL:javax/ejb/CreateEx:1.0"))
		        		throw (CreateException)in.read_value(createExceptionClass != null ? createExceptionClass : (createExceptionClass = loadClass("javax.ejb.CreateException")));
		        	else
		        		throw new UnexpectedException(s);
		        }catch(RemarshalException remarshalexception)
		        {
		        	// The ORB asks for the request to be sent again, so the method calls itself;
		        	// this also repeats the isLocal check.
		        	return create();
		        }finally
		        {
		        	// Runs on success, on failure and on retry, so no reply stream is left held.
		        	_releaseReply(in);
		        }
			}catch(SystemException systemexception)
			{
				// A CORBA system exception is converted to a RemoteException subtype so callers
				// see only the declared exceptions.
				throw Util.mapSystemException(systemexception);
			}
		}else
		{
			// The GreetingHome class is passed so the ORB can check that the servant matches the
			// expected interface.
			ServantObject servantobject = _servant_preinvoke("create", greetingHomeClass != null ? greetingHomeClass : (greetingHomeClass = loadClass("samples.webservices.jaxrpc.toejb.ejb.GreetingHome")));
			// Null means the servant cannot be used locally right now, so the call restarts
			// through the full path.
			if(servantobject == null)
				return create();
			try
			{
				// The returned Greeting is copied, so the caller gets the same pass-by-value
				// behaviour as a remote call.
				return (Greeting)Util.copyObject(((GreetingHome)servantobject.servant).create(), _orb());
			} catch(Throwable throwable)
			{
				// The thrown value is copied before its type is tested. A CreateException is
				// rethrown as is, and anything else is wrapped by Util.wrapException.
				Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
				if(throwable1 instanceof CreateException)
					throw (CreateException)throwable1;
				else
					throw Util.wrapException(throwable1);
			} finally
			{
				// Pairs with _servant_preinvoke and must run even when the servant throws.
				_servant_postinvoke(servantobject);
			}
		}
	}

	public EJBMetaData getEJBMetaData() throws RemoteException {
		if(!Util.isLocal(this)){
			try{
				org.omg.CORBA_2_3.portable.InputStream in = null;
				try
		        {
					// The metadata is requested under the attribute-getter operation name rather
					// than the Java method name.
					OutputStream out = _request("_get_EJBMetaData", true);
					in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
					// EJBMetaData is read as a value type, so the caller gets a local object
					// rather than a remote reference.
					return (EJBMetaData)in.read_value(ejbMetaDataClass != null ? ejbMetaDataClass : (ejbMetaDataClass = loadClass("javax.ejb.EJBMetaData")));
		        }catch(ApplicationException applicationexception) 
		        {
					in = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
		        	// getEJBMetaData declares no application exceptions, so every id here becomes
		        	// an UnexpectedException.
		        	String s = in.read_string();
		       		throw new UnexpectedException(s);
		        }catch(RemarshalException remarshalexception)
		        {
		        	return getEJBMetaData();
		        }finally
		        {
		        	_releaseReply(in);
		        } 
			}catch(SystemException systemexception)
			{
				throw Util.mapSystemException(systemexception);
			}
		}else
		{
			ServantObject servantobject = _servant_preinvoke("_get_EJBMetaData", greetingHomeClass != null ? greetingHomeClass : (greetingHomeClass = loadClass("samples.webservices.jaxrpc.toejb.ejb.GreetingHome")));
			if(servantobject == null)
				return getEJBMetaData();
			try
			{
				// Only RemoteException can come back, so every copied throwable is wrapped below.
				return (EJBMetaData)Util.copyObject(((GreetingHome)servantobject.servant).getEJBMetaData(), _orb());
			} catch(Throwable throwable)
			{
				Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
				throw Util.wrapException(throwable1);
			} finally
			{
				_servant_postinvoke(servantobject);
			}
		}
	}

	public HomeHandle getHomeHandle() throws RemoteException {
		if(!Util.isLocal(this)){
			try{
				org.omg.CORBA_2_3.portable.InputStream in = null;
				try
		        {
					OutputStream out = _request("_get_homeHandle", true);
					in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
					// HomeHandle is an abstract interface, so the reply may carry either a
					// reference or a value, and read_abstract_interface handles both.
					return (HomeHandle)in.read_abstract_interface();
		        }catch(ApplicationException applicationexception) 
		        {
					in = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
		        	String s = in.read_string();
		       		throw new UnexpectedException(s);
		        }catch(RemarshalException remarshalexception)
		        {
		        	return getHomeHandle();
		        }finally
		        {
		        	_releaseReply(in);
		        } 
			}catch(SystemException systemexception)
			{
				throw Util.mapSystemException(systemexception);
			}
		}else
		{
			ServantObject servantobject = _servant_preinvoke("_get_homeHandle", greetingHomeClass != null ? greetingHomeClass : (greetingHomeClass = loadClass("samples.webservices.jaxrpc.toejb.ejb.GreetingHome")));
			if(servantobject == null)
				return getHomeHandle();
			try
			{
				return (HomeHandle)Util.copyObject(((GreetingHome)servantobject.servant).getHomeHandle(), _orb());
			} catch(Throwable throwable)
			{
				Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
				throw Util.wrapException(throwable1);
			} finally
			{
				_servant_postinvoke(servantobject);
			}
		}	
	}

	/**
	 * Unlike the getters, this overload has no else-branch return value; both paths finish by
	 * returning void or throwing.
	 */
	public void remove(Object obj) throws RemoteException, RemoveException {
		if(!Util.isLocal(this))
	        try{
	        	org.omg.CORBA_2_3.portable.InputStream in = null;
	        	
	        	try
		        {
	        		// The operation name carries the parameter type so the two remove overloads
	        		// stay distinct on the wire: remove__java_lang_Object here and
	        		// remove__javax_ejb_Handle below.
	        		OutputStream _os = _request("remove__java_lang_Object", true);
					// The Object argument is written as a CORBA any, since its runtime type is not
					// fixed.
					Util.writeAny(_os, obj);
		        	// No result is read, so in stays null unless an ApplicationException supplies
		        	// a stream.
		        	_invoke(_os);
		        }catch(ApplicationException applicationexception) 
				{
		        	in = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
		        	String s = in.read_string();
		        	if(s.equals("IDL:javax/ejb/RemoveEx:1.0"))
		        		throw (RemoveException)in.read_value(removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = loadClass("javax.ejb.RemoveException")));
		        	else
		        		throw new UnexpectedException(s);
		        } catch(RemarshalException remarshalexception)
		        {
		        	// On remarshal the call is repeated with the same argument; nothing is
		        	// returned because the method is void.
		        	remove(obj);
		        } finally
		        {
		        	_releaseReply(in);
		        }
	        }catch(SystemException systemexception)
	        {
	        	throw Util.mapSystemException(systemexception);
	        }
		else
        {
            ServantObject servantobject = _servant_preinvoke("remove__java_lang_Object", greetingHomeClass != null ? greetingHomeClass : (greetingHomeClass = loadClass("samples.webservices.jaxrpc.toejb.ejb.GreetingHome")));
            if(servantobject == null)
            {
                // The fallback returns straight away, so the servant is never touched and
                // postinvoke is not needed.
                remove(obj);
                return;
            }
            try
            {
                // The argument is copied before the servant sees it, so the servant cannot change
                // the caller's object.
                Object copy_of_obj = Util.copyObject(obj, _orb());
                ((GreetingHome)servantobject.servant).remove(copy_of_obj);
                return;
            }
            catch(Throwable throwable1)
            {
                // A RemoveException is rethrown unchanged after copying; other throwables are
                // wrapped into a remote exception.
                Throwable throwable = (Throwable)Util.copyObject(throwable1, _orb());
                if(throwable instanceof RemoveException)
					throw (RemoveException)throwable;
				else
					throw Util.wrapException(throwable);
            }
            finally
            {
                _servant_postinvoke(servantobject);
            }
            
        }
	}

	public void remove(Handle handle) throws RemoteException, RemoveException {
		if(!Util.isLocal(this))
	        try{
	        	org.omg.CORBA_2_3.portable.InputStream in = null;
	        	
	        	try
		        {
	        		OutputStream _os = _request("remove__javax_ejb_Handle", true);
					// Handle is written as an abstract object, which matches the
					// read_abstract_interface style used for handles.
					Util.writeAbstractObject(_os, handle);
		        	_invoke(_os);
		        }catch(ApplicationException applicationexception) 
				{
		        	in = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
		        	String s = in.read_string();
		        	// The same RemoveException id check as the Object overload; every other id
		        	// becomes an UnexpectedException.
		        	if(s.equals("IDL:javax/ejb/RemoveEx:1.0"))
		        		throw (RemoveException)in.read_value(removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = loadClass("javax.ejb.RemoveException")));
		        	else
		        		throw new UnexpectedException(s);
		        } catch(RemarshalException remarshalexception)
		        {
		        	remove(handle);
		        } finally
		        {
		        	_releaseReply(in);
		        }
	        }catch(SystemException systemexception)
	        {
	        	throw Util.mapSystemException(systemexception);
	        }
		else
        {
            ServantObject servantobject = _servant_preinvoke("remove__javax_ejb_Handle", greetingHomeClass != null ? greetingHomeClass : (greetingHomeClass = loadClass("samples.webservices.jaxrpc.toejb.ejb.GreetingHome")));
            if(servantobject == null)
            {
                remove(handle);
                return;
            }
            try
            {
                // The handle is copied so the servant gets its own instance, as it would over the
                // wire.
                Handle copy_of_handle = (Handle)Util.copyObject(handle, _orb());
                ((GreetingHome)servantobject.servant).remove(copy_of_handle);
                return;
            }
            catch(Throwable throwable1)
            {
                Throwable throwable = (Throwable)Util.copyObject(throwable1, _orb());
                if(throwable instanceof RemoveException)
					throw (RemoveException)throwable;
				else
					throw Util.wrapException(throwable);
            }
            finally
            {
                // Releases the servant obtained by preinvoke on every exit, including a thrown
                // RemoveException.
                _servant_postinvoke(servantobject);
            }
            
        }
	}
}
