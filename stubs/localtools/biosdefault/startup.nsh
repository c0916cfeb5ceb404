# Stand-in (not the maker's script): the UEFI shell start script of the BIOS default folder that the
# web server uploads through the node's BMC; it runs the BIOS tool on the saved settings.
setup\biosdefault.efi setup\nvram.log
