package samples.webservices.jaxrpc.toejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import container.EjbContainer;
import samples.webservices.jaxrpc.toejb.client.GreetingClient;
import samples.webservices.jaxrpc.toejb.ejb.Greeting;
import samples.webservices.jaxrpc.toejb.ejb.GreetingHome;
import samples.webservices.jaxrpc.toejb.ejb._GreetingHome_Stub;
import samples.webservices.jaxrpc.toejb.ejb._Greeting_Stub;

/** The sample's jobs against the container stand-in, started in this JVM on a free port. */
class GreetingTest
{
  static int port;

  @BeforeAll
  static void startContainer() throws Exception
  {
    port = freePort();
    EjbContainer.start(port);
  }

  static int freePort() throws Exception
  {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /** Runs GreetingClient in its own JVM, since it calls System.exit; returns its output. */
  static String runClient(int port) throws Exception
  {
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"),
        "-Djava.naming.provider.url=iiop://localhost:" + port,
        GreetingClient.class.getName())
      .redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(0, p.waitFor(), out);
    return out;
  }

  static GreetingHome home() throws Exception
  {
    Hashtable<String, Object> env = new Hashtable<>();
    env.put(Context.PROVIDER_URL, "iiop://localhost:" + port);
    Context ctx = (Context) new InitialContext(env).lookup("java:comp/env");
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
    assertTrue(runClient(freePort()).contains("Caught an unexpected exception!"));
  }

  @Test
  void beanAnswersThroughTheStubs() throws Exception
  {
    GreetingHome home = home();
    assertInstanceOf(_GreetingHome_Stub.class, home);
    Greeting greeting = home.create();
    assertInstanceOf(_Greeting_Stub.class, greeting);
    assertEquals("Hey Ann!", greeting.sayHey("Ann"));
    assertEquals("Hey null!", greeting.sayHey(null));
  }
}
