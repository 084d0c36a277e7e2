/*
 * Helpers that let the tests drive GUI programs. run launches a main class in a new JVM with the
 * test class path, collects its merged output in a temporary log and enforces a time limit.
 * answerDialogs starts a daemon thread that polls all windows every 200 ms. On the Swing event
 * thread it approves file choosers with queued files or presses an option pane's first option, and
 * the returned AutoCloseable stops it by interrupt. find walks a component tree depth first, and
 * button uses it to find a button by part of its text.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Runs the suite's programs as a user does, and answers their dialogs. */
class TestSupport {

    /** Output of the program run as its own process; fails if it does not end within the given seconds. */
    static String run(File dir, int seconds, String mainClass, String... args) throws Exception {
        // Uses the same java binary and, under Surefire, its test class path, so the child sees
        // both test and main classes; otherwise the current class path.
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), mainClass));
        command.addAll(Arrays.asList(args));
        // Output goes to a file rather than a pipe, so a child that prints a lot never blocks on a
        // full pipe while this thread only waits.
        File log = File.createTempFile("run", ".log");
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
                .redirectOutput(log).start();
        // On time-out the child is killed, and its output so far goes into the failure message.
        if (!process.waitFor(seconds, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError(mainClass + " did not end:\n" + Files.readString(log.toPath()));
        }
        // ISO-8859-1 maps every byte to a character, so any output decodes without error.
        return Files.readString(log.toPath(), StandardCharsets.ISO_8859_1);
    }

    /** Copies the named files that the README's run/ folder ships into the tests' working directory. */
    static void useShippedFiles(String... names) throws Exception {
        for (String name : names) {
            // Existing copies are replaced; each name is resolved against the working directory.
            Files.copy(Path.of(System.getProperty("basedir", "../.."), "run", name), Path.of(name),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Until closed, answers each dialog that opens: a file chooser approves the next given file
     * (null keeps the chooser's own choice), any other dialog takes its first option (Yes, OK).
     */
    static AutoCloseable answerDialogs(File... files) {
        // Files are handed out in order, one per chooser window; once the queue is empty, poll
        // gives null and the chooser keeps its own selection.
        Queue<File> answers = new ArrayDeque<>(Arrays.asList(files));
        // Remembers each chooser's answer, so later passes over the same open window reuse it
        // instead of taking the next file.
        Map<Window, Optional<File>> answered = Collections.synchronizedMap(new IdentityHashMap<>());
        // seen is never cleared, so a dialog object shown again is answered on the first pass that
        // finds it.
        Set<Window> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        Thread answerer = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                // a dialog is answered from the pass after it is first seen, once the option pane's own
                // reset on showing is queued, and again until it closes
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && !seen.add(window)) {
                        JFileChooser chooser = find(window, JFileChooser.class, c -> true);
                        JOptionPane pane = find(window, JOptionPane.class, c -> true);
                        // Dialogs that are not choosers get an empty answer.
                        Optional<File> answer = chooser == null ? Optional.empty()
                                : answered.computeIfAbsent(window, w -> Optional.ofNullable(answers.poll()));
                        // Components are changed only on the event thread; the same action is
                        // queued again on each later pass while the dialog stays open.
                        SwingUtilities.invokeLater(() -> {
                            if (chooser != null) {
                                answer.ifPresent(file -> chooser.setSelectedFiles(new File[] {file}));
                                // approveSelection closes the chooser with its current selection
                                // as the result.
                                chooser.approveSelection();
                            } else if (pane != null) {
                                // Setting the value closes the option pane's dialog; YES_OPTION
                                // and OK_OPTION are both 0.
                                pane.setValue(JOptionPane.YES_OPTION);
                            }
                        });
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interrupt during sleep ends the thread; one that comes between sleeps is
                    // caught by the loop's test.
                    return;
                }
            }
        });
        // As a daemon, an answerer left running never keeps the JVM alive.
        answerer.setDaemon(true);
        answerer.start();
        return answerer::interrupt;
    }

    /** The first component of the type below the container that passes the test, or null. */
    static <T> T find(Component component, Class<T> type, Predicate<T> test) {
        // Tests the component before its children, pre-order, so a matching container wins over
        // matching descendants.
        if (type.isInstance(component) && test.test(type.cast(component))) return type.cast(component);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The button below the container whose text contains the given words. */
    static AbstractButton button(Component container, String text) {
        // Buttons with null text are skipped; matching is by substring, so the first button in
        // tree order that contains the words wins.
        AbstractButton button = find(container, AbstractButton.class, b -> b.getText() != null && b.getText().contains(text));
        if (button == null) throw new AssertionError("no button " + text);
        return button;
    }
}
