/*
 * Looks up the greeting home in the component's JNDI environment, creates a Greeting from it,
 * prints the result of sayHey("Buzz") and exits with status 0; any exception along the way is
 * reported on standard error with a stack trace instead.
 */
package samples.webservices.jaxrpc.toejb.client;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import samples.webservices.jaxrpc.toejb.ejb.Greeting;
import samples.webservices.jaxrpc.toejb.ejb.GreetingHome;

public class GreetingClient
{
  public static void main(String[] args)
  {
    try {
      // Create initial context
      Context ic = new InitialContext();
      Context ctx = (Context)ic.lookup("java:comp/env");

      Object objref = ctx.lookup("ejb/SimpleGreeting");

      // The looked-up reference may be an IIOP object reference, so it is narrowed to GreetingHome
      // rather than plainly cast.
      GreetingHome home = (GreetingHome)
        PortableRemoteObject.narrow(objref,
				    GreetingHome.class);

      Greeting greeting = home.create();

      System.out.println(greeting.sayHey("Buzz"));

      // all done -- exit
      System.exit (0);
    }
    catch (Exception e) {
      System.err.println("Caught an unexpected exception!");
      e.printStackTrace();
    }
  }
}
