/*
 * Remote interface of the greeting session bean; sayHey may throw RemoteException.
 */
package samples.webservices.jaxrpc.toejb.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Greeting extends EJBObject
{
  public String sayHey(String name) throws RemoteException;
}
