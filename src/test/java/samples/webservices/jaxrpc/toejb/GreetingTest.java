/*
 * Runs the greeting sample against an EJB container started once in this JVM on a free port. Two
 * tests launch the sample client in a child JVM and check its output. The rest look the home up
 * through JNDI and call it over IIOP through the generated stubs. Every test shares the port and
 * ORB that startContainer sets, and @BeforeAll runs it before them.
 */
package samples.webservices.jaxrpc.toejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.EJBMetaData;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;
import javax.rmi.PortableRemoteObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;

import container.EjbContainer;
import samples.webservices.jaxrpc.toejb.client.GreetingClient;
import samples.webservices.jaxrpc.toejb.ejb.Greeting;
import samples.webservices.jaxrpc.toejb.ejb.GreetingHome;
import samples.webservices.jaxrpc.toejb.ejb._GreetingHome_Stub;
import samples.webservices.jaxrpc.toejb.ejb._Greeting_Stub;

/** The sample's jobs against the container stand-in, started in this JVM on a free port. */
class GreetingTest
{
  /**
   * Port of the container's ORB and name service, chosen once for all tests.
   */
  static int port;
  /**
   * The container's own ORB; a stub made on it calls the bean in-process.
   */
  static ORB containerOrb;

  @BeforeAll
  static void startContainer() throws Exception
  {
    port = freePort();
    containerOrb = EjbContainer.start(port);
  }

  static int freePort() throws Exception
  {
    // Port 0 lets the OS pick a free port, which closing releases, so nothing listens there until
    // someone binds it.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /** Runs GreetingClient in its own JVM, since it calls System.exit; returns its output. */
  static String runClient(int port) throws Exception
  {
    // The child reuses this JVM's java binary and class path and points JNDI at the given port;
    // stderr is merged so the returned text holds both streams.
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"),
        "-Djava.naming.provider.url=iiop://localhost:" + port,
        GreetingClient.class.getName())
      .redirectErrorStream(true).start();
    // Output is read to the end before waitFor so a full pipe cannot stall the child.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // The client must exit 0 even when it reports an error; on a mismatch the assertion message
    // shows its output.
    assertEquals(0, p.waitFor(), out);
    return out;
  }

  /** Looks the home up as GreetingClient does, on the ORB given, or on a new one for null. */
  static GreetingHome home(ORB orb) throws Exception
  {
    Hashtable<String, Object> env = new Hashtable<>();
    env.put(Context.PROVIDER_URL, "iiop://localhost:" + port);
    if (orb != null)
      env.put("java.naming.corba.orb", orb);
    // ejb/SimpleGreeting is bound under java:comp/env, so that context is fetched first.
    Context ctx = (Context) new InitialContext(env).lookup("java:comp/env");
    // narrow turns the plain IIOP reference into the typed home stub.
    return (GreetingHome) PortableRemoteObject.narrow(ctx.lookup("ejb/SimpleGreeting"), GreetingHome.class);
  }

  @Test
  void clientPrintsTheGreeting() throws Exception
  {
    assertTrue(runClient(port).contains("Hey Buzz!"));
  }

  @Test
  void clientReportsAMissingServer() throws Exception
  {
    // A port just released by freePort has no server, so the client's lookup fails.
    assertTrue(runClient(freePort()).contains("Caught an unexpected exception!"));
  }

  @Test
  void beanAnswersThroughTheStubs() throws Exception
  {
    GreetingHome home = home(null);
    assertInstanceOf(_GreetingHome_Stub.class, home);
    Greeting greeting = home.create();
    assertInstanceOf(_Greeting_Stub.class, greeting);
    assertEquals("Hey Ann!", greeting.sayHey("Ann"));
    // A null name reaches the bean as null and is concatenated as the text null.
    assertEquals("Hey null!", greeting.sayHey(null));
  }

  @Test
  void handlesGiveBackTheirObjects() throws Exception
  {
    GreetingHome home = home(null);
    Object object = home.create().getHandle().getEJBObject();
    assertEquals("Hey Bo!", ((Greeting) PortableRemoteObject.narrow(object, Greeting.class)).sayHey("Bo"));
    Object again = home.getHomeHandle().getEJBHome();
    assertEquals("Hey Cy!", ((GreetingHome) PortableRemoteObject.narrow(again, GreetingHome.class)).create().sayHey("Cy"));
  }

  @Test
  void metadataAndIdentity() throws Exception
  {
    GreetingHome home = home(null);
    EJBMetaData meta = home.getEJBMetaData();
    assertEquals(GreetingHome.class, meta.getHomeInterfaceClass());
    assertEquals(Greeting.class, meta.getRemoteInterfaceClass());
    assertTrue(meta.isSession() && meta.isStatelessSession());
    Greeting greeting = home.create();
    Object own = greeting.getEJBHome();
    assertEquals("Hey Di!", ((GreetingHome) PortableRemoteObject.narrow(own, GreetingHome.class)).create().sayHey("Di"));
    // Two objects of the same stateless home count as identical.
    assertTrue(greeting.isIdentical(home.create()));
    // Session objects have no primary key, so this call must fail.
    assertThrows(RemoteException.class, greeting::getPrimaryKey);
  }

  @Test
  void removedObjectsAreGone() throws Exception
  {
    GreetingHome home = home(null);
    Greeting greeting = home.create();
    greeting.remove();
    // The removed object is unexported, so calls on its stub fail.
    assertThrows(NoSuchObjectException.class, () -> greeting.sayHey("Ed"));
    Greeting other = home.create();
    home.remove(other.getHandle());
    assertThrows(NoSuchObjectException.class, () -> other.sayHey("Ed"));
    // Removing by primary key takes the Object overload, which session homes reject.
    assertThrows(RemoveException.class, () -> home.remove("key"));
  }

  @Test
  void colocatedCallsTakeTheLocalBranch() throws Exception
  {
    GreetingHome home = home(containerOrb);
    // A stub on the container's own ORB is local, so calls skip IIOP.
    assertTrue(Util.isLocal((Stub) home));
    assertEquals("Hey Local!", home.create().sayHey("Local"));
    assertThrows(RemoveException.class, () -> home.remove("key"));
  }
}
