#!/usr/bin/env python3
"""Stand-in for the HC-06 Bluetooth serial module (a device), on a pseudo-terminal linked at PATH.
Usage: python3 stubs/hc06.py PATH [BAUD]   (for example /dev/ttyUSB9 38400; BAUD is 9600 when not given)
It hears only what arrives while the line's speed is its own, and answers AT, AT+NAME, AT+PIN and AT+BAUD."""
import os, pty, re, select, signal, sys, termios, tty

RATES = [1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400]
path, baud = sys.argv[1], int(sys.argv[2]) if len(sys.argv) > 2 else 9600
master, slave = pty.openpty()
tty.setraw(slave)
if os.path.islink(path):
    os.remove(path)
os.symlink(os.ttyname(slave), path)
signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))


def answer(cmd):
    global baud
    if cmd == 'AT':
        return 'OK'
    if cmd.startswith('AT+NAME') and len(cmd) > 7:
        return 'OKsetname'
    if re.fullmatch(r'AT\+PIN\d{4}', cmd):
        return 'OKsetPIN'
    if re.fullmatch(r'AT\+BAUD[1-9]', cmd):
        baud = RATES[int(cmd[7]) - 1]
        return 'OK%d' % baud


try:
    print('HC-06 on %s at %d' % (path, baud), flush=True)
    command = b''
    while True:
        if select.select([master], [], [], 0.2 if command else None)[0]:
            data = os.read(master, 1024)
            if termios.tcgetattr(master)[5] == getattr(termios, 'B%d' % baud):
                command += data
            continue
        cmd, command = command.decode(errors='replace'), b''
        reply = answer(cmd)
        if reply:
            print('%s -> %s, listening at %d' % (cmd, reply, baud), flush=True)
            os.write(master, reply.encode())
finally:
    os.remove(path)
