/*
 * Stand-in for the J2EE application server that hosts this sample: its EJB container, its
 * CosNaming name service and the client container's java:comp/env. It is not the real server:
 * it deploys the session beans of META-INF/ejb-jar.xml and binds the ejb-refs of
 * META-INF/application-client.xml, with just what the sample calls. The ORB, IIOP, the dynamic
 * ties and the name service are the real ones of the openjdk-orb package.
 */
package container;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.rmi.CORBA.Tie;
import javax.rmi.CORBA.Util;
import javax.rmi.PortableRemoteObject;
import javax.xml.parsers.DocumentBuilderFactory;

import org.omg.CORBA.ORB;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.corba.se.impl.naming.cosnaming.TransientNameService;

public class EjbContainer
{
  private final ORB orb;

  private EjbContainer(ORB orb) { this.orb = orb; }

  public static void main(String[] args) throws Exception
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 1050;
    ORB orb = start(port);
    System.out.println("EJB container ready on localhost:" + port);
    orb.run();
  }

  /**
   * Starts the ORB and its name service on the port, deploys the session beans and binds the
   * client's ejb-refs under java:comp/env.
   */
  public static ORB start(int port) throws Exception
  {
    Properties props = new Properties();
    props.setProperty("org.omg.CORBA.ORBInitialPort", String.valueOf(port));
    props.setProperty("com.sun.CORBA.POA.ORBPersistentServerPort", String.valueOf(port));
    props.setProperty("com.sun.CORBA.ORBServerHost", "localhost");
    // A stub on this ORB calls its servant in-process, through the stubs' colocated branch.
    props.setProperty("com.sun.CORBA.ORBAllowLocalOptimization", "true");
    ORB orb = ORB.init(new String[0], props);
    new TransientNameService((com.sun.corba.se.spi.orb.ORB) orb);
    new EjbContainer(orb).deploy(port);
    return orb;
  }

  private void deploy(int port) throws Exception
  {
    Map<String, Remote> homes = new HashMap<>();
    NodeList sessions = descriptor("META-INF/ejb-jar.xml").getElementsByTagName("session");
    for (int i = 0; i < sessions.getLength(); i++) {
      Element session = (Element) sessions.item(i);
      Class<?> homeClass = Class.forName(text(session, "home"));
      Home home = new Home(homeClass, Class.forName(text(session, "remote")), Class.forName(text(session, "ejb-class")),
                           "Stateless".equals(text(session, "session-type")));
      homes.put(text(session, "ejb-name"), export(Proxy.newProxyInstance(homeClass.getClassLoader(), new Class<?>[] { homeClass }, home)));
    }

    Hashtable<String, Object> env = new Hashtable<>();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.cosnaming.CNCtxFactory");
    env.put(Context.PROVIDER_URL, "iiop://localhost:" + port);
    env.put("java.naming.corba.orb", orb);
    Context ctx = new InitialContext(env);
    NodeList refs = descriptor("META-INF/application-client.xml").getElementsByTagName("ejb-ref");
    for (int i = 0; i < refs.getLength(); i++) {
      Element ref = (Element) refs.item(i);
      Name name = ctx.getNameParser("").parse("java:comp/env/" + text(ref, "ejb-ref-name"));
      for (int n = 1; n < name.size(); n++) {
        try {
          ctx.createSubcontext(name.getPrefix(n));
        }
        catch (NameAlreadyBoundException e) {
          // made for an earlier ejb-ref
        }
      }
      ctx.rebind(name, PortableRemoteObject.toStub(homes.get(text(ref, "ejb-link"))));
    }
  }

  /** Connects the object to the ORB through a dynamic tie, so that it can be called over IIOP. */
  private Remote export(Object obj)
  {
    Tie tie = com.sun.corba.se.spi.orb.ORB.getPresentationManager().getTie();
    Util.registerTarget(tie, (Remote) obj);
    tie.orb(orb);
    return (Remote) obj;
  }

  private static Element descriptor(String resource) throws Exception
  {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse(EjbContainer.class.getClassLoader().getResourceAsStream(resource)).getDocumentElement();
  }

  private static String text(Element parent, String tag)
  {
    return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
  }

  /** The home of a session bean: each create makes a new instance behind a new EJBObject. */
  private class Home implements InvocationHandler
  {
    private final Class<?> home;
    private final Class<?> remote;
    private final Class<?> beanClass;
    private final boolean stateless;

    Home(Class<?> home, Class<?> remote, Class<?> beanClass, boolean stateless)
    {
      this.home = home;
      this.remote = remote;
      this.beanClass = beanClass;
      this.stateless = stateless;
    }

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
    {
      if (m.getDeclaringClass() == Object.class)
        return m.invoke(this, args);
      if (m.getDeclaringClass() == EJBHome.class) {
        switch (m.getName()) {
        case "getEJBMetaData":
          return new MetaData((EJBHome) proxy, home, remote, stateless);
        case "getHomeHandle":
          return new BeanHomeHandle((EJBHome) proxy);
        default: // remove
          if (m.getParameterTypes()[0] != Handle.class)
            throw new RemoveException("A session object has no primary key");
          ((Handle) args[0]).getEJBObject().remove();
          return null;
        }
      }
      // Every create builds a new bean and calls its ejbCreate; a real container may instead reuse
      // pooled stateless instances.
      SessionBean bean = (SessionBean) beanClass.getConstructor().newInstance();
      // The sample's bean does not use its context.
      bean.setSessionContext(null);
      call(bean, "ejbC" + m.getName().substring(1), m.getParameterTypes(), args);
      return export(Proxy.newProxyInstance(remote.getClassLoader(), new Class<?>[] { remote }, new BeanObject(bean, (EJBHome) proxy)));
    }
  }

  /** The EJBObject of one bean instance: business methods run on that instance. */
  private class BeanObject implements InvocationHandler
  {
    private final SessionBean bean;
    private final EJBHome home;

    BeanObject(SessionBean bean, EJBHome home)
    {
      this.bean = bean;
      this.home = home;
    }

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
    {
      if (m.getDeclaringClass() == Object.class)
        return m.invoke(this, args);
      if (m.getDeclaringClass() == EJBObject.class) {
        switch (m.getName()) {
        case "getEJBHome":
          return home;
        case "getHandle":
          return new BeanHandle((EJBObject) proxy);
        case "getPrimaryKey":
          throw new RemoteException("A session object has no primary key");
        case "isIdentical":
          // The objects of one stateless home are all identical.
          org.omg.CORBA.Object mine = (org.omg.CORBA.Object) PortableRemoteObject.toStub(home);
          return mine._is_equivalent((org.omg.CORBA.Object) ((EJBObject) args[0]).getEJBHome());
        default: // remove
          bean.ejbRemove();
          PortableRemoteObject.unexportObject((Remote) proxy);
          return null;
        }
      }
      return call(bean, m.getName(), m.getParameterTypes(), args);
    }
  }

  private static Object call(Object bean, String name, Class<?>[] types, Object[] args) throws Throwable
  {
    try {
      return bean.getClass().getMethod(name, types).invoke(bean, args);
    }
    catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }

  /** The container's handle of an EJBObject; the object travels as an IIOP reference. */
  public static class BeanHandle implements Handle
  {
    private final EJBObject object;

    BeanHandle(EJBObject object) { this.object = object; }

    public EJBObject getEJBObject() { return object; }
  }

  /** The container's handle of a home. */
  public static class BeanHomeHandle implements HomeHandle
  {
    private final EJBHome home;

    BeanHomeHandle(EJBHome home) { this.home = home; }

    public EJBHome getEJBHome() { return home; }
  }

  /** The metadata of a session bean's home. */
  public static class MetaData implements EJBMetaData, Serializable
  {
    private final EJBHome home;
    private final Class<?> homeClass;
    private final Class<?> remoteClass;
    private final boolean stateless;

    MetaData(EJBHome home, Class<?> homeClass, Class<?> remoteClass, boolean stateless)
    {
      this.home = home;
      this.homeClass = homeClass;
      this.remoteClass = remoteClass;
      this.stateless = stateless;
    }

    public EJBHome getEJBHome() { return home; }
    public Class getHomeInterfaceClass() { return homeClass; }
    public Class getRemoteInterfaceClass() { return remoteClass; }
    public Class getPrimaryKeyClass() { throw new EJBException("A session bean has no primary key"); }
    public boolean isSession() { return true; }
    public boolean isStatelessSession() { return stateless; }
  }
}
