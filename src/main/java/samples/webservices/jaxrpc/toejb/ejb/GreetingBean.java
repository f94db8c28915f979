/*
 * Session bean whose lifecycle callbacks do nothing; its one business method, sayHey, logs a debug
 * line to standard output and builds a greeting.
 */
package samples.webservices.jaxrpc.toejb.ejb;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class GreetingBean implements SessionBean
{
  public GreetingBean() {}

  public void ejbCreate() {}
  public void ejbPassivate() {}
  public void ejbActivate()  {}
  public void ejbRemove()    {}
  public void setSessionContext(SessionContext ctx) {}

  public String sayHey(String name)
  {
    System.out.println ("Debug: in GreetingBean.sayHey()");
    // For "Buzz" this returns "Hey Buzz!"; a null name gives "Hey null!".
    return new StringBuffer("Hey ").append(name).append("!").toString();
  }

}
