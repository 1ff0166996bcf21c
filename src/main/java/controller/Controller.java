/*
 * Connects a GUI window to a Model and drives the simulation. Edits are passed on to the model
 * only while no simulation runs, and the simulation is advanced by a java.util.Timer whose period
 * comes from the speed setting. The fields simulationMode, paused, stepForwardMode, speed,
 * stepTimer and packetStates are shared by all of these methods. Lost packet states that arrive
 * while the simulation is paused are queued, and startSimulation or stepForward hands them to the
 * model before the timer is scheduled again. start() must run before the window exists and before
 * it observes the model.
 */
package controller;

import events.ComponentState;
import events.EventArgs;
import events.PacketState;
import events.ProtocolState;
import events.ScenarioListChangeEventArgs;
import events.ScenarioState;
import events.Settings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import model.Model;

import view.GUI;

public class Controller
{
    private GUI              gui;
    private Model            model;
    /**
     * True from startSimulation or stepForward until stopSimulation; it is not cleared by a pause.
     */
    private boolean          simulationMode = false;
    private boolean          paused         = false;
    public final int         DEFAULT_SPEED  = 100;
    // shows speed in percents
    private int              speed;
    /**
     * A cancelled Timer cannot schedule again, so startTimer replaces this with a fresh instance
     * each time it runs.
     */
    private Timer            stepTimer;
    /**
     * Chooses which task getTimerTask builds: continuous steps, or steps that pause on the first
     * significant change.
     */
    private boolean          stepForwardMode;

    /**
     * Queue of lost packet states held back during a pause; changeObjectState keeps at most one
     * entry per component id.
     */
    private List<PacketState> packetStates  = new LinkedList<PacketState>();

    public static void main(String[] args)
    {
        Controller controller = new Controller();
        controller.start();
    }

    protected Controller()
    {
        this.model = new Model();
        this.stepTimer = new Timer();
        speed = DEFAULT_SPEED;
    }

    protected void start()
    {
        try
        {
            // If the settings fail to load, the window is built with default Settings instead.
            this.gui = new GUI(model.loadSettings(), this);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // The settings file cannot be written here, so the window starts with the defaults.
            this.gui = new GUI(new Settings(), this);
        }
        // The GUI is registered as an observer only after it has been built, so it never sees
        // updates before it exists.
        model.addObserver(this.gui);
    }

    public void endProgram()
    {
        // The timer is cancelled only while it is running, because pauseSimulation has already
        // cancelled it in the paused case.
        if(simulationMode && !paused)
        {
            stepTimer.cancel();
        }
        System.exit(0);
    }

    //gets the state of the specified component
    public ComponentState getComponentState(int componentId)
    {
        // Queued lost packet states take precedence, so the GUI sees a pending loss before the
        // model has applied it.
        for (PacketState packetState : packetStates)
        {
            if (packetState.getComponentId() == componentId)
            {
                return packetState;
            }
        }

        return model.getComponentState(componentId);
    }
    
    public ProtocolState getProtocolState()
    {
        return model.getProtocolState();
    }
    
    public ScenarioState getScenarioState()
    {
        return model.getScenarioState();
    }
    
    public void setProtocol(int protocolID) throws IllegalStateException
    {
        if(!simulationMode)
        {
            model.setProtocol(protocolID);
        }
        else
        {
            throw new IllegalStateException("Can't change the protocol while simulation is running;");
        }
    }
    
    public void setProtocolSettings(ProtocolState protocolState) throws IllegalStateException
    {
        if (!simulationMode)
        {
            model.setProtocolSettings(protocolState);
        }
        else
        {
            throw new IllegalStateException("Can't change the protocol settings while simulation is running;");
        }
    }

    public void setScenarioName(String name)
            throws IllegalStateException
    {
        if (!simulationMode)
        {
            model.setScenarioName(name);
        }
        else
        {
            throw new IllegalStateException("Can't change the scenario's name while simulation is running;");
        }
    }
    
    public void setSpeed(int speed) throws IllegalArgumentException
    {
        boolean error = false;
        String errorMessage = "";
        // Values from 0 to 100 are stored as given, -1 means full speed (100), and any other value
        // throws without changing the stored speed.
        if(speed >= 0 && speed <= 100)
        {
            this.speed = speed;
        }
        else 
        {
            if(speed == -1)
            {
                this.speed = 100;
            }
            else
            {
                error = true;
                errorMessage = "Value for speed is out of range: " + speed + ";";
            }
        }
        if(error)
        {
            throw new IllegalArgumentException(errorMessage);
        }
        else
        {
            // The timer is restarted so that a running simulation picks up the new step period at
            // once; while paused or stopped, the period is applied at the next start.
            if(simulationMode && !paused)
            {
                startTimer();
            }
        }
    }
    
    public boolean isInSimulationMode()
    {
        return simulationMode;
    }

    public boolean isPaused()
    {
        return paused;
    }
    
    public void newScenario()
    {
        model.newScenario();
    }
    
    public void openScenario(String url) throws IOException
    {
        model.openScenario(url);
    }
    
    public void openScenario(int id) throws IOException
    {
        model.openScenario(id);
    }
    
    public void saveScenario(String url) throws IOException
    {
        model.saveScenario(url);
    }
    
    public void saveScenario(int id) throws FileNotFoundException, IOException
    {
        model.saveScenario(id);
    }
    
    public void importScenario(String url, int newId) throws IOException
    {
        model.importScenario(url, newId);
    }

    public void exportScenario(int id, String url) throws IOException
    {
        // A null url is ignored silently, with no export and no exception.
        if(url != null)
        {
            model.exportScenario(id, url);
        }
    }
    
    public void shiftScenario(int oldPosition, int newPosition) throws IOException
    {
        model.shiftScenario(oldPosition, newPosition);
    }
    
    public void removeScenario(int id) throws IOException
    {
        model.removeScenario(id);
    }
    
    public ScenarioListChangeEventArgs getScenarioList()
    {
        return model.getScenarioList();
    }
    
    //passes the changed object state to the model; while paused, lost packet
    //states are held back until the simulation continues
    public void changeObjectState(EventArgs eventArgs) 
            throws IllegalStateException
    {
        // Accepted when stopped, when paused, or for any PacketState; other changes during a
        // running simulation are rejected.
        if (!simulationMode || eventArgs instanceof PacketState || paused)
        {
            if (simulationMode && paused && eventArgs instanceof PacketState && ((PacketState)eventArgs).isLost())
            {
                for (PacketState packet : packetStates)
                {
                    // An older queued state for the same component is replaced; the break ends the
                    // loop right after remove, so the iteration never continues over the changed
                    // list.
                    if (packet.getComponentId() == ((PacketState)eventArgs).getComponentId())
                    {
                        packetStates.remove(packet);
                        break;
                    }
                }
                packetStates.add((PacketState)eventArgs);
            }
            else
            {
                model.changeObjectState(eventArgs);
            }
        }
        else
        {
            throw new IllegalStateException(
                    "Can't change Components while simulation is running;");
        }
    }
    
    public boolean startSimulation()
    {
        // Returns true only when this call starts the simulation from the stopped mode, not when
        // it resumes from a pause.
        boolean stoppedMode = !simulationMode;
        this.simulationMode = true;
        this.paused = false;
        this.stepForwardMode = false;
        sendPacketStates();
        startTimer();
        return stoppedMode;
    }
    
    public boolean startOrPauseSimulation()
    {
        // Returns false when it pauses; otherwise it returns startSimulation's result.
        if(!paused && simulationMode)
        {
            pauseSimulation();
            return false;
        }
        else
        {
            return startSimulation();
        }
    }
    
    /**
     * Same as startSimulation, but the timer task pauses as soon as the model reports a
     * significant change.
     */
    public boolean stepForward()
    {
        boolean stoppedMode = !simulationMode;
        this.simulationMode = true;
        this.paused = false;
        this.stepForwardMode = true;
        sendPacketStates();
        startTimer();
        return stoppedMode;
    }
    
    public void pauseSimulation()
    {
        if(simulationMode)
        {
            this.paused = true;
            stepTimer.cancel();
        }
    }
    
    public void stopSimulation()
    {
        if(simulationMode)
        {
            stepTimer.cancel();
        }
        
        this.simulationMode = false;
        this.paused = false;
        // Lost packet states queued during a pause belong to the run that ends here.
        packetStates.clear();
        // The model's scenario is reset after the queue is cleared, so no held-back packet state
        // reaches the next run.
        model.resetScenario();
    }
    
    private void startTimer()
    {
        //stop the timer
        if (simulationMode && !paused)
        {
        	stepTimer.cancel();
        }
        stepTimer = new Timer();
        // A delay of 0 runs the first step at once, and later steps follow at the period derived
        // from speed.
        stepTimer.schedule(getTimerTask(), 0, getStepPeriodLength());
    }

    private void sendPacketStates()
    {
        for (PacketState packet : packetStates)
        {
            model.changeObjectState(packet);
        }
        
        // The queue is emptied once every entry has reached the model, so no state is sent twice.
        packetStates.clear();
    }
    
    private long getStepPeriodLength()
    {
        float min = 33f;
        float max = 1000;
        // The period falls off with the square of the distance from full speed. For example, speed
        // 100 gives 33 ms, speed 0 gives 33 + 967 × 1 = 1000 ms, and speed 50 gives 33 + 967 ×
        // 0.25 = 274.75, cast to 274 ms.
        return (long)(min + ((max - min) * ((speed-100) * (speed - 100) / 10000.0)));
    }
    
    private TimerTask getTimerTask()
    {
        TimerTask ret;
        if(!stepForwardMode)
        {
            ret = new TimerTask()
            {
                @Override
                public void run()
                {
                    model.nextSimulationStep();
                }
            };
        }
        else
        {
            ret = new TimerTask()
            {
                @Override
                public void run()
                {
                    // Runs on the Timer thread. pauseSimulation cancels stepTimer from inside its
                    // own task, so the step in progress is the last one before the pause.
                    model.nextSimulationStep();
                    if(model.getSignificantChange())
                    {
                        pauseSimulation();
                    }
                }
            };
        }
        
        return ret;
    }

    protected Model getModel()
    {
        return model;
    }

    protected void setModel(Model model)
    {
        // Only the reference is swapped; the GUI's observer registration from start() is not
        // repeated here.
        this.model = model;
    }

    public Settings loadSettings() throws IOException
    {
        return model.loadSettings();
    }
    
    public void saveSettings(Settings settings) throws IOException
    {
        model.saveSettings(settings);
    }
}
