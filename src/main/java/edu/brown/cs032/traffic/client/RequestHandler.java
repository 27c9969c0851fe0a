/*
 * A SwingWorker that sends one request to the server over its own socket and streams back the
 * results. Each result read is published, and successful ones are applied to the display in
 * process. The last result is also returned, and done applies it unless process already did. The
 * socket closes when the work ends.
 */
package edu.brown.cs032.traffic.client;

import edu.brown.cs032.traffic.request.Request;
import edu.brown.cs032.traffic.request.RequestResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class RequestHandler extends SwingWorker<RequestResult, RequestResult> {
  private Socket socket;
  private Request request;
  private NetworkedMapController controller;
  private boolean good = true;
  private RequestResult lastExecuted;

  public RequestHandler(Request r, String host, int port, NetworkedMapController controller) {
    this.controller = controller;
    this.request = r;
    try {
      // The connection is opened here, on the caller's thread. On failure good is false, so
      // doInBackground returns null and done applies nothing.
      this.socket = new Socket(host, port);
    } catch (IOException e) {
      System.out.println("Error connecting: " + e.getMessage());
      good = false;
      // Clean up
      try {
        if (socket != null) {
          socket.close();
        }
      } catch (IOException ignore) {
      }

    }
  }

  @Override
  public void done() {
    try {
      if (this.socket != null) {
        this.socket.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    // A cancelled worker's get would throw, so its final result is dropped.
    if (this.isCancelled())
      return;
    try {
      RequestResult next = this.get();
      // This is a reference check: the final result was also published, so it is skipped if
      // process already applied that same object.
      if (next != null && lastExecuted != next) {
        controller.executeResult(next);
      }
    } catch (InterruptedException | ExecutionException e) {
      e.printStackTrace();
    }
  }

  /**
   * Executes results on the call stack one at a time
   */
  protected void process(List<RequestResult> chunks) {
    for (RequestResult result : chunks) {
      // Failed results are only logged and do not update lastExecuted.
      if (result.isSuccessful()) {
        controller.executeResult(result);
        lastExecuted = result;
      } else {
        System.out.println("Request failed " + result);
      }
    }
  }

  @Override
  protected RequestResult doInBackground() throws Exception {
    if (!good) {
      return null;
    }
    try {
      // Use a buffered output stream
      BufferedOutputStream output = new BufferedOutputStream(this.socket.getOutputStream());
      ObjectOutputStream out = new ObjectOutputStream(output);
      out.writeObject(this.request);
      // The buffered request must be flushed, or the server may never get it while this side waits
      // for a reply.
      out.flush();
      // Use buffered input
      BufferedInputStream input = new BufferedInputStream(this.socket.getInputStream());
      // The ObjectInputStream constructor blocks until it reads the server's stream header.
      ObjectInputStream in = new ObjectInputStream(input);

      RequestResult result = null;

      // Each object received is published and executed in process.
      do {
        Object o = in.readObject();
        if (!(o instanceof RequestResult)) {
          System.out.println("Non request received!");
        }
        result = (RequestResult) o;
        this.publish(result);
      } while (!this.isCancelled() && result != null && !result.isFinalResult());
      return result;

    } catch (IOException e) {
      System.out.println(e.getMessage());
    } catch (ClassNotFoundException e) {
      System.out.println("ERROR " + e.getMessage());
      e.printStackTrace();
    }
    return null;

  }
}
