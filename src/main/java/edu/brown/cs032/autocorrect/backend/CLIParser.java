/*
 * Parses the argument array once, from the constructor, into feature flags, an edit distance and a
 * list of corpus file names; any argument that is not a known option is kept as a file name.
 */
package edu.brown.cs032.autocorrect.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CLIParser {
	private ArrayList<String> files = new ArrayList<String>();
  private boolean prefix, whitespace, gui, smart;
  private int led = 0;
  private boolean good = true;

  public CLIParser(String[] args) {
     parse(args);
  }
  
  public boolean argumentsGood() {
    return good;
  }

  public List<String> getFiles() {
     return Collections.unmodifiableList(files);
  }

  public int getLed() {
     return led;
  }
  
  public boolean isGui() {
	  return gui;
  }

  public boolean isPrefix() {
     return prefix;
  }
  
  public boolean isSmart() {
    return smart;
  }

  public boolean isWhitespace() {
     return whitespace;
  }

  /**
   * The first bad --led stops parsing and sets good to false, leaving later arguments unread; a
   * repeated --led keeps the last value. Example: "--led 2 a.txt" gives led 2 and files [a.txt].
   */
  private void parse(String[] args) {
     for (int i = 0; i < args.length; i++) {
        String s = args[i];
        if (s.equals("--prefix")) {
           prefix = true;
        } else if (s.equals("--whitespace")) {
           whitespace = true;
        } else if (s.equals("--gui")) {
           gui = true;
        } else if (s.equals("--smart")) {
           smart = true;
        } else if (s.equals("--led")) {
           // next thing is an integer
           if (i+1 >= args.length) {
             good = false;
             return;
           }
           try {
             led = Integer.parseInt(args[i+1]);
             if (led<0) {
              good = false;
              return;
           }
           } catch (NumberFormatException e) {
             good = false;
             return;
           }
            // Skips the number just consumed so it is not taken as a file name.
            i+=1;
        } else {
           files.add(args[i]);
        }
     }
  }
}
