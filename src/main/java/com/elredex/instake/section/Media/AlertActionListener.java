/*
 * Receives the action whose row was tapped, after its dialog is cancelled.
 */
package com.elredex.instake.section.Media;

public interface AlertActionListener {

    void onClick(AlertAction alertAction);
}
